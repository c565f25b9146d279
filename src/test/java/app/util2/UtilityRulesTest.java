/*
 * Runs under the xhdpi qualifier, where density is 2, and checks DensityUtils, ColorUtils and
 * StringChecks2 against fixed inputs.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.DensityUtils;

/** The rules the utilities hold: density, colour maths (first-commit ColorUtils) and string checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "xhdpi")
public class UtilityRulesTest {

    @Test
    public void densityScalesByTheScreen() {
        // At xhdpi, 10 dp becomes 20 px and 1.5 dp becomes 3.0 px.
        assertEquals(20, DensityUtils.dpToPx(10));
        assertEquals(3f, DensityUtils.dpToPxFloat(1.5f), 0.001f);
    }

    @Test
    public void colourMaths() {
        // Alpha is dropped from the hex, so 0x80FF8000 gives #FF8000.
        assertEquals("#FF8000", ColorUtils.toHex(0x80FF8000));
        assertEquals(0x7F112233, ColorUtils.withAlpha(0xFF112233, 127));
        // Blending black and white halfway gives a red channel of 0x80, within a tolerance of 1
        // for rounding.
        assertEquals(0x80, android.graphics.Color.red(ColorUtils.blend(0xFF000000, 0xFFFFFFFF, 0.5f)), 1);
        // The same mid grey is dark with the flag false and not dark with it true, so the flag
        // alone changes the verdict.
        assertTrue(ColorUtils.isDarkWithThreshold(0xFF808080, false));
        assertFalse(ColorUtils.isDarkWithThreshold(0xFF808080, true));
    }

    @Test
    public void stringChecks() {
        assertTrue(StringChecks2.isBlank(" \t"));
        assertFalse(StringChecks2.isEmpty(" "));
        assertTrue(StringChecks2.isEmpty(null));
        assertTrue(StringChecks2.isNotLetter("1st"));
        assertTrue(StringChecks2.isNotLetter(""));
        assertFalse(StringChecks2.isNotLetter("Émile"));
    }
}
