/*
 * ExoPlayer track selection that picks one video size by display size and keeps it for the whole
 * playback. The Factory sorts the first definition's formats by width and chooses the narrowest
 * one that covers the display, defaulting to the widest. It then builds a selection for each
 * definition from that format. Each selection finds the index in its own tracks whose width and
 * height match, and updateSelectedTrack does nothing, so no adaptive switching happens.
 */
package app.util2;

import app.util.DisplayUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InlineVideoTrackSelection extends BaseTrackSelection {
    public static String TAG = "InlineVideoTrackSelection";
    /**
     * Stays 0, the first track, when no track matches the chosen size.
     */
    public int selectedIndex = 0;
    public int width;
    public int height;

    public InlineVideoTrackSelection(TrackGroup trackGroup, Format firstFormat, int... tracks) {
        super(trackGroup, tracks);
        // Select the track with the same size as the chosen format
        for(int i = 0; i < length(); i++) {
            Format returnStream = getFormat(i);
            if(returnStream.width == firstFormat.width && returnStream.height == firstFormat.height) {
                LogUtils.logDebugTagged(TAG,"Returning stream: " + returnStream.width + " - " + returnStream.height);
                selectedIndex = i;
                break;
            }
        }

        // width and height record the requested size even when no track matched it.
        width = firstFormat.width;
        height = firstFormat.height;
    }

    /**
     * Empty, so the index set in the constructor never changes during playback.
     */
    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return 2;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    public static final class Factory implements ExoTrackSelection.Factory {
        /**
         * Orders formats by ascending width, so the widest ends last.
         */
        private static final class WidthComparator implements Comparator {
            public int compareWidth(final Format f1, final Format f2) {
                return f1.width - f2.width;
            }
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareWidth((Format)arg0, (Format)arg1);
            }
        }

        /**
         * Also orders by ascending width; the portrait case differs only in which dimension the
         * pick below checks.
         */
        private static final class PortraitWidthComparator implements Comparator {
            public int compareWidth(final Format f1, final Format f2) {
                return f1.width - f2.width;
            }

            @Override
            public int compare(Object arg0, Object arg1) {
                return compareWidth((Format)arg0, (Format)arg1);
            }
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(
            ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter,
            MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline
        ) {
            // Only the first definition picks the format. Every definition then gets a selection
            // built from its own group and tracks.
            ExoTrackSelection.Definition definition = definitions[0];
            TrackGroup trackGroup = definition.group;
            int[] tracks = definition.tracks;
            LogUtils.logDebugTagged(TAG, "Sorting the available tracks");

            // Formats are gathered in the definition's track order before sorting.
            ArrayList<Format> formatList = new ArrayList<>();
            for (int i = 0; i < tracks.length; i++) {
                formatList.add(trackGroup.getFormat(tracks[i]));
            }

            for(Format f: formatList) {
                LogUtils.logDebug("Format: " + f.id);
            }

            // Only the group's format at index 0, not tracks[0], decides which comparator is used.
            if(trackGroup.getFormat(0).width >= trackGroup.getFormat(0).height) {
                Collections.sort(formatList, new InlineVideoTrackSelection.Factory.WidthComparator());
            } else {
                Collections.sort(formatList, new PortraitWidthComparator());
            }

            // Initialize the format with last elements format
            Format selectedFormat = formatList.get(formatList.size() - 1);
            LogUtils.logDebugTagged(TAG, "Defaulting temporarily to the best format: " + selectedFormat.width + "x" + selectedFormat.height);

            // LogUtils' debug methods have empty bodies, so this loop and the logging calls only
            // build strings.
            for(int i = 0; i < formatList.size() - 1; i++) {
                LogUtils.logDebugTagged(TAG,"Available- " + "Index: " + i + " [" + formatList.get(i).width + "x" + formatList.get(i).height + "]" + " [" + DisplayUtils.getDisplayWidth() + "x" + DisplayUtils.getDisplayHeight() + "]");
            }
            // Pick the first sorted format that covers the display size
            for(int i = 0; i < formatList.size() - 1; i++) {
                LogUtils.logDebugTagged(TAG,"Index: " + i + " [" + formatList.get(i).width + "x" + formatList.get(i).height + "]" + " [" + DisplayUtils.getDisplayWidth() + "x" + DisplayUtils.getDisplayHeight() + "]");
                // Landscape formats must reach the display width, portrait ones the display
                // height. Example: widths 426, 854, 1280 and 1920 in landscape with a 1080 display
                // width skip 426 and 854 and pick 1280x720. The last, widest entry is never tested
                // because it is already the default.
                if (formatList.get(i).width >= formatList.get(i).height) {
                    if (formatList.get(i).width >= DisplayUtils.getDisplayWidth()) {
                        LogUtils.logDebugTagged(TAG, "Selected an adaptive landscape resolution: " + formatList.get(i).width + " - " + formatList.get(i).height + " INDEX: " + i);
                        selectedFormat = formatList.get(i);
                        break;
                    }
                } else {
                    if (formatList.get(i).height >= DisplayUtils.getDisplayHeight()) {
                        LogUtils.logDebugTagged(TAG, "Selected an adaptive portrait resolution: " + formatList.get(i).width + " - " + formatList.get(i).height + " INDEX: " + i);
                        selectedFormat = formatList.get(i);
                        break;
                    }
                }
            }

            // A separate final variable is needed because the lambda cannot capture
            // selectedFormat, which is reassigned above.
            Format finalFormat = selectedFormat;
            // Each definition gets its own InlineVideoTrackSelection built with the same chosen
            // format.
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(
                definitions, definition1 -> createSelection(definition1.group, finalFormat, definition1.tracks, definition1)
            );
        }

        private static ExoTrackSelection createSelection(TrackGroup trackGroup, Format format, int[] tracks, ExoTrackSelection.Definition definition) {
            return new InlineVideoTrackSelection(trackGroup, format, tracks);
        }
    }

}
