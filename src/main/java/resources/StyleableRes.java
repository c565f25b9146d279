/*
 * Holds Android styleable attribute arrays and position constants for reading values out of a
 * TypedArray. Every non-empty array lists its ids in ascending order, with framework ids of the
 * form 0x0101xxxx before app ids of the form 0x7f04xxxx. A TypedArray from obtainStyledAttributes
 * with one of these arrays keeps the value for array[k] at position k, and the index fields supply
 * such k. Several arrays share a first id and differ only in length, so an index field is
 * meaningful only with the array of exactly the same name and length.
 */
package resources;

// Each array is named after its first attribute id in hex and its length;
// the int fields hold positions in the array whose name they start with.
public abstract class StyleableRes {
  /**
   * The first id works out as 0x01010000 (16842752) plus 0xaf (175) = 16842927; the 30 entries are
   * two framework ids followed by 28 app ids.
   */
  public static int[] attrs_010100af_30 = {
    16842927,
    16843072,
    2130968726,
    2130968806,
    2130968807,
    2130968888,
    2130968889,
    2130968890,
    2130968891,
    2130968892,
    2130968893,
    2130969347,
    2130969349,
    2130969404,
    2130969414,
    2130969468,
    2130969469,
    2130969528,
    2130969687,
    2130969689,
    2130969690,
    2130969826,
    2130969830,
    2130969831,
    2130969832,
    2130969833,
    2130969834,
    2130969835,
    2130969837,
    2130969838
  };

  /**
   * This is entry 0x0000 of the framework block, so its first id is the base 16842752 itself; only
   * positions 0 and 4 have fields further down.
   */
  public static int[] attrs_01010000_5 = {
    16842752,
    16842970,
    2130969495,
    2130969498,
    2130969799
  };

  /**
   * 0xd4 is 212, so the first id is 16842752 + 212 = 16842964. The second id, 2130968664, is also
   * position 11 of attrs_01010034_29, so attrs_010100d4_3_index1 does not locate it there.
   */
  public static int[] attrs_010100d4_3 = {
    16842964,
    2130968664,
    2130968665
  };

  /**
   * All three ids are framework ids. 16842960 is also position 1 of attrs_0101000e_6 and position
   * 2 of attrs_01010002_23, and 16842994 is position 0 of attrs_010100f2_8.
   */
  public static int[] attrs_010100d0_3 = {
    16842960,
    16842994,
    16842995
  };

  /**
   * This field has no initializer, so Java's default of 0 applies and it names the first entry,
   * 2130968655. The fields for this array skip positions 4 to 6, 8, 11, 16, 18, 19, 21, 23 and 24;
   * position 7, for example, reads 2130968892, which is 0x7f04013c.
   */
  public static int attrs_7f04004f_29_index0;
  public static int attrs_7f04004f_29_index1 = 1;
  public static int attrs_7f04004f_29_index2 = 2;
  public static int attrs_7f04004f_29_index3 = 3;
  public static int attrs_7f04004f_29_index7 = 7;
  public static int attrs_7f04004f_29_index9 = 9;
  public static int attrs_7f04004f_29_index10 = 10;
  public static int attrs_7f04004f_29_index12 = 12;
  public static int attrs_7f04004f_29_index13 = 13;
  public static int attrs_7f04004f_29_index14 = 14;
  public static int attrs_7f04004f_29_index15 = 15;
  public static int attrs_7f04004f_29_index17 = 17;
  public static int attrs_7f04004f_29_index20 = 20;
  public static int attrs_7f04004f_29_index22 = 22;
  public static int attrs_7f04004f_29_index25 = 25;
  public static int attrs_7f04004f_29_index26 = 26;
  public static int attrs_7f04004f_29_index27 = 27;
  public static int attrs_7f04004f_29_index28 = 28;

  /**
   * An array with one id has only position 0, so this field, attrs_0101013f_1_index0 and
   * attrs_7f040034_1_index0 are all 0 by default; any other position would fall outside the array.
   */
  public static int attrs_010100b3_1_index0;

  public static int attrs_0101013f_1_index0;

  /**
   * This array has the same first id as attrs_7f04004f_29, but its position 2 holds 2130968805
   * where that array holds 2130968663, so using the _29 field here would read a different
   * attribute. Position 1 has no field.
   */
  public static int attrs_7f04004f_6_index0;
  public static int attrs_7f04004f_6_index2 = 2;
  public static int attrs_7f04004f_6_index3 = 3;
  public static int attrs_7f04004f_6_index4 = 4;
  public static int attrs_7f04004f_6_index5 = 5;

  /**
   * 0x1e7 is 487, so the first id is 2130968576 + 487 = 2130969063; both positions have fields.
   */
  public static int attrs_7f0401e7_2_index0;
  public static int attrs_7f0401e7_2_index1 = 1;

  /**
   * Fields cover every position, 0 to 7, of this eight-entry array: position 0 is the framework id
   * 16842994 and positions 1 to 7 are app ids.
   */
  public static int attrs_010100f2_8_index0;
  public static int attrs_010100f2_8_index1 = 1;
  public static int attrs_010100f2_8_index2 = 2;
  public static int attrs_010100f2_8_index3 = 3;
  public static int attrs_010100f2_8_index4 = 4;
  public static int attrs_010100f2_8_index5 = 5;
  public static int attrs_010100f2_8_index6 = 6;
  public static int attrs_010100f2_8_index7 = 7;

  /**
   * The fields start at 1, so position 0, the framework id 16843033, has none; index1 reads
   * 2130969657.
   */
  public static int attrs_01010119_4_index1 = 1;
  public static int attrs_01010119_4_index2 = 2;
  public static int attrs_01010119_4_index3 = 3;

  /**
   * 0x142 is 322, giving 16843074, and the same id is position 2 of attrs_01010124_14.
   */
  public static int attrs_01010142_4_index0;
  public static int attrs_01010142_4_index1 = 1;
  public static int attrs_01010142_4_index2 = 2;
  public static int attrs_01010142_4_index3 = 3;

  public static int attrs_01010034_7_index0;
  public static int attrs_01010034_7_index1 = 1;
  public static int attrs_01010034_7_index2 = 2;
  public static int attrs_01010034_7_index3 = 3;
  public static int attrs_01010034_7_index4 = 4;
  public static int attrs_01010034_7_index5 = 5;
  public static int attrs_01010034_7_index6 = 6;

  /**
   * attrs_01010034_7, _22 and _29 all start with 16842804 but differ right after. Position 5, for
   * example, is 16843666 in _7, 2130968652 in _22 and 16843296 in _29, so only the length in the
   * name tells these fields apart.
   */
  public static int attrs_01010034_22_index1 = 1;
  public static int attrs_01010034_22_index2 = 2;
  public static int attrs_01010034_22_index3 = 3;
  public static int attrs_01010034_22_index4 = 4;
  public static int attrs_01010034_22_index5 = 5;
  public static int attrs_01010034_22_index6 = 6;
  public static int attrs_01010034_22_index7 = 7;
  public static int attrs_01010034_22_index8 = 8;
  public static int attrs_01010034_22_index9 = 9;
  public static int attrs_01010034_22_index10 = 10;
  public static int attrs_01010034_22_index11 = 11;
  public static int attrs_01010034_22_index12 = 12;
  public static int attrs_01010034_22_index13 = 13;
  public static int attrs_01010034_22_index14 = 14;
  public static int attrs_01010034_22_index15 = 15;
  /**
   * Positions 16 and 17 (2130969139 and 2130969148) and 20 and 21 (2130969746 and 2130969796) have
   * no field under this prefix; the same four ids are positions 12 to 15 of attrs_01010095_16,
   * which has fields for them.
   */
  public static int attrs_01010034_22_index18 = 18;
  public static int attrs_01010034_22_index19 = 19;

  /**
   * Positions 0 and 1 hold 16842839 (0x01010057) and 16842926. Beyond those, the only fields are
   * at 86, which reads 2130969503 (0x7f04039f), and at 116 to 126.
   */
  public static int attrs_01010057_127_index0;
  public static int attrs_01010057_127_index1 = 1;
  public static int attrs_01010057_127_index86 = 86;
  /**
   * Positions 116 to 126 are the last eleven entries: 2130969892, then 2130969902 to 2130969911 in
   * steps of one. 126 is the final position of this 127-entry array.
   */
  public static int attrs_01010057_127_index116 = 116;
  public static int attrs_01010057_127_index117 = 117;
  public static int attrs_01010057_127_index118 = 118;
  public static int attrs_01010057_127_index119 = 119;
  public static int attrs_01010057_127_index120 = 120;
  public static int attrs_01010057_127_index121 = 121;
  public static int attrs_01010057_127_index122 = 122;
  public static int attrs_01010057_127_index123 = 123;
  public static int attrs_01010057_127_index124 = 124;
  public static int attrs_01010057_127_index125 = 125;
  public static int attrs_01010057_127_index126 = 126;

  public static int attrs_7f040034_1_index0;

  /**
   * The first ids 16843016 and 16843015 differ by only one, so this array and attrs_01010107_4
   * below are easy to confuse. Each has fields for positions 0 to 3, but position 1 is 2130968754
   * here and 2130968725 there.
   */
  public static int attrs_01010108_4_index0;
  public static int attrs_01010108_4_index1 = 1;
  public static int attrs_01010108_4_index2 = 2;
  public static int attrs_01010108_4_index3 = 3;

  public static int attrs_01010107_4_index0;
  public static int attrs_01010107_4_index1 = 1;
  public static int attrs_01010107_4_index2 = 2;
  public static int attrs_01010107_4_index3 = 3;

  public static int attrs_7f040041_8_index0;
  public static int attrs_7f040041_8_index1 = 1;
  public static int attrs_7f040041_8_index2 = 2;
  public static int attrs_7f040041_8_index3 = 3;
  public static int attrs_7f040041_8_index4 = 4;
  public static int attrs_7f040041_8_index5 = 5;
  public static int attrs_7f040041_8_index6 = 6;
  public static int attrs_7f040041_8_index7 = 7;

  /**
   * This array shares its first id, 16842927, with attrs_010100af_30, but its position 1 is
   * 16842948 where that array has 16843072; fields cover all nine positions.
   */
  public static int attrs_010100af_9_index0;
  public static int attrs_010100af_9_index1 = 1;
  public static int attrs_010100af_9_index2 = 2;
  public static int attrs_010100af_9_index3 = 3;
  public static int attrs_010100af_9_index4 = 4;
  public static int attrs_010100af_9_index5 = 5;
  public static int attrs_010100af_9_index6 = 6;
  public static int attrs_010100af_9_index7 = 7;
  public static int attrs_010100af_9_index8 = 8;

  /**
   * 0x2ac is 684, so the first id is 16842752 + 684 = 16843436, and the second is the next id,
   * 16843437.
   */
  public static int attrs_010102ac_2_index0;
  public static int attrs_010102ac_2_index1 = 1;

  public static int attrs_0101000e_6_index0;
  public static int attrs_0101000e_6_index1 = 1;
  public static int attrs_0101000e_6_index2 = 2;
  public static int attrs_0101000e_6_index3 = 3;
  public static int attrs_0101000e_6_index4 = 4;
  public static int attrs_0101000e_6_index5 = 5;

  /**
   * Fields cover all 23 positions, 0 to 22: positions 0 to 12 are framework ids and 13 to 22 are
   * app ids.
   */
  public static int attrs_01010002_23_index0;
  public static int attrs_01010002_23_index1 = 1;
  public static int attrs_01010002_23_index2 = 2;
  public static int attrs_01010002_23_index3 = 3;
  public static int attrs_01010002_23_index4 = 4;
  public static int attrs_01010002_23_index5 = 5;
  public static int attrs_01010002_23_index6 = 6;
  public static int attrs_01010002_23_index7 = 7;
  public static int attrs_01010002_23_index8 = 8;
  public static int attrs_01010002_23_index9 = 9;
  public static int attrs_01010002_23_index10 = 10;
  public static int attrs_01010002_23_index11 = 11;
  public static int attrs_01010002_23_index12 = 12;
  public static int attrs_01010002_23_index13 = 13;
  public static int attrs_01010002_23_index14 = 14;
  public static int attrs_01010002_23_index15 = 15;
  public static int attrs_01010002_23_index16 = 16;
  public static int attrs_01010002_23_index17 = 17;
  public static int attrs_01010002_23_index18 = 18;
  public static int attrs_01010002_23_index19 = 19;
  public static int attrs_01010002_23_index20 = 20;
  public static int attrs_01010002_23_index21 = 21;
  public static int attrs_01010002_23_index22 = 22;

  /**
   * Only positions 1, 5, 7 and 8 have fields; 7 and 8 read the array's two app ids, 2130969546 and
   * 2130969681.
   */
  public static int attrs_010100ae_9_index1 = 1;
  public static int attrs_010100ae_9_index5 = 5;
  public static int attrs_010100ae_9_index7 = 7;
  public static int attrs_010100ae_9_index8 = 8;

  /**
   * Position 1, 16843465, has no field; index2 reads the array's only app id, 2130969491.
   */
  public static int attrs_01010176_3_index0;
  public static int attrs_01010176_3_index2 = 2;

  public static int attrs_7f040395_2_index0;
  public static int attrs_7f040395_2_index1 = 1;

  /**
   * Fields skip positions 0, 3, 4, 7 to 11, 16, 17, 24 and 27. Position 12 reads 2130968798, and
   * 28, the last, reads 2130969894.
   */
  public static int attrs_01010034_29_index1 = 1;
  public static int attrs_01010034_29_index2 = 2;
  public static int attrs_01010034_29_index5 = 5;
  public static int attrs_01010034_29_index6 = 6;
  public static int attrs_01010034_29_index12 = 12;
  public static int attrs_01010034_29_index13 = 13;
  public static int attrs_01010034_29_index14 = 14;
  public static int attrs_01010034_29_index15 = 15;
  public static int attrs_01010034_29_index18 = 18;
  public static int attrs_01010034_29_index19 = 19;
  public static int attrs_01010034_29_index20 = 20;
  public static int attrs_01010034_29_index21 = 21;
  public static int attrs_01010034_29_index22 = 22;
  public static int attrs_01010034_29_index23 = 23;
  public static int attrs_01010034_29_index25 = 25;
  public static int attrs_01010034_29_index26 = 26;
  public static int attrs_01010034_29_index28 = 28;

  /**
   * Positions 0 to 3 hold framework ids. Position 4 holds 2130969528, which is also position 17 of
   * attrs_010100af_30 and position 22 of attrs_7f04004f_29.
   */
  public static int attrs_010100b2_5_index0;
  public static int attrs_010100b2_5_index1 = 1;
  public static int attrs_010100b2_5_index2 = 2;
  public static int attrs_010100b2_5_index3 = 3;
  public static int attrs_010100b2_5_index4 = 4;

  /**
   * All fourteen positions have fields; the first three hold the framework ids 16843044, 16843045
   * and 16843074.
   */
  public static int attrs_01010124_14_index0;
  public static int attrs_01010124_14_index1 = 1;
  public static int attrs_01010124_14_index2 = 2;
  public static int attrs_01010124_14_index3 = 3;
  public static int attrs_01010124_14_index4 = 4;
  public static int attrs_01010124_14_index5 = 5;
  public static int attrs_01010124_14_index6 = 6;
  public static int attrs_01010124_14_index7 = 7;
  public static int attrs_01010124_14_index8 = 8;
  public static int attrs_01010124_14_index9 = 9;
  public static int attrs_01010124_14_index10 = 10;
  public static int attrs_01010124_14_index11 = 11;
  public static int attrs_01010124_14_index12 = 12;
  public static int attrs_01010124_14_index13 = 13;

  /**
   * Fields skip positions 4 to 9. Positions 10 and 11 hold 16843692 and 16844165, the last
   * framework ids before the four app ids.
   */
  public static int attrs_01010095_16_index0;
  public static int attrs_01010095_16_index1 = 1;
  public static int attrs_01010095_16_index2 = 2;
  public static int attrs_01010095_16_index3 = 3;
  public static int attrs_01010095_16_index10 = 10;
  public static int attrs_01010095_16_index11 = 11;
  public static int attrs_01010095_16_index12 = 12;
  public static int attrs_01010095_16_index13 = 13;
  public static int attrs_01010095_16_index14 = 14;
  public static int attrs_01010095_16_index15 = 15;

  /**
   * This field is 0 by default and names 16842927. Position 1 has no field, while 2 to 29 are all
   * covered, 29 being the last entry, 2130969838.
   */
  public static int attrs_010100af_30_index0;
  public static int attrs_010100af_30_index2 = 2;
  public static int attrs_010100af_30_index3 = 3;
  public static int attrs_010100af_30_index4 = 4;
  public static int attrs_010100af_30_index5 = 5;
  public static int attrs_010100af_30_index6 = 6;
  public static int attrs_010100af_30_index7 = 7;
  public static int attrs_010100af_30_index8 = 8;
  public static int attrs_010100af_30_index9 = 9;
  public static int attrs_010100af_30_index10 = 10;
  public static int attrs_010100af_30_index11 = 11;
  public static int attrs_010100af_30_index12 = 12;
  public static int attrs_010100af_30_index13 = 13;
  public static int attrs_010100af_30_index14 = 14;
  public static int attrs_010100af_30_index15 = 15;
  public static int attrs_010100af_30_index16 = 16;
  public static int attrs_010100af_30_index17 = 17;
  public static int attrs_010100af_30_index18 = 18;
  public static int attrs_010100af_30_index19 = 19;
  public static int attrs_010100af_30_index20 = 20;
  public static int attrs_010100af_30_index21 = 21;
  public static int attrs_010100af_30_index22 = 22;
  public static int attrs_010100af_30_index23 = 23;
  public static int attrs_010100af_30_index24 = 24;
  public static int attrs_010100af_30_index25 = 25;
  public static int attrs_010100af_30_index26 = 26;
  public static int attrs_010100af_30_index27 = 27;
  public static int attrs_010100af_30_index28 = 28;
  public static int attrs_010100af_30_index29 = 29;

  /**
   * Position 4 is the last entry, 2130969799; positions 1 to 3 have no field.
   */
  public static int attrs_01010000_5_index0;
  public static int attrs_01010000_5_index4 = 4;

  public static int attrs_010100d4_3_index0;
  public static int attrs_010100d4_3_index1 = 1;
  public static int attrs_010100d4_3_index2 = 2;

  public static int attrs_010100d0_3_index0;
  public static int attrs_010100d0_3_index1 = 1;
  public static int attrs_010100d0_3_index2 = 2;

  /**
   * Positions 3 to 8 here (2130968888 to 2130968893) are positions 5 to 10 of attrs_010100af_30,
   * so the same attribute sits at a different position in each array.
   */
  public static int[] attrs_7f04004f_29 = {
    2130968655,
    2130968662,
    2130968663,
    2130968888,
    2130968889,
    2130968890,
    2130968891,
    2130968892,
    2130968893,
    2130968967,
    2130968996,
    2130968997,
    2130969031,
    2130969163,
    2130969171,
    2130969179,
    2130969180,
    2130969184,
    2130969199,
    2130969225,
    2130969347,
    2130969471,
    2130969528,
    2130969549,
    2130969550,
    2130969687,
    2130969691,
    2130969826,
    2130969840
  };

  /**
   * 0xb3 is 179, giving 16842931, which is also the first id of the four-entry attrs_010100b3_4.
   */
  public static int[] attrs_010100b3_1 = {16842931};

  public static int[] attrs_0101013f_1 = {16843071};

  /**
   * A zero-length array with the same content as noAttrs; the two are still distinct objects, so
   * == between them is false while Arrays.equals is true.
   */
  public static int[] emptyAttrs = {};

  /**
   * The first two ids match positions 0 and 1 of attrs_7f04004f_29, and the last two, 2130969691
   * and 2130969840, match that array's positions 26 and 28.
   */
  public static int[] attrs_7f04004f_6 = {
    2130968655,
    2130968662,
    2130968805,
    2130969163,
    2130969691,
    2130969840
  };

  public static int[] attrs_7f0401e7_2 = {
    2130969063,
    2130969207
  };

  public static int[] attrs_010100f2_8 = {
    16842994,
    2130968728,
    2130968731,
    2130969336,
    2130969337,
    2130969467,
    2130969621,
    2130969632
  };

  public static int[] noAttrs = {};

  public static int[] attrs_01010119_4 = {
    16843033,
    2130969657,
    2130969823,
    2130969824
  };

  public static int[] attrs_01010142_4 = {
    16843074,
    2130969816,
    2130969817,
    2130969818
  };

  /**
   * All seven are framework ids. Between positions 4 and 5 the ids jump from 16843120 to 16843666,
   * so they are ascending but not contiguous.
   */
  public static int[] attrs_01010034_7 = {
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
  };

  public static int[] attrs_01010034_22 = {
    16842804,
    2130968648,
    2130968649,
    2130968650,
    2130968651,
    2130968652,
    2130969009,
    2130969010,
    2130969011,
    2130969012,
    2130969014,
    2130969015,
    2130969016,
    2130969017,
    2130969035,
    2130969103,
    2130969139,
    2130969148,
    2130969255,
    2130969328,
    2130969746,
    2130969796
  };

  /**
   * 127 entries: two framework ids followed by 125 app ids, including many of the AttrRes
   * constants, such as AttrRes.attr_7f040002 at position 4.
   */
  public static int[] attrs_01010057_127 = {
    16842839,
    16842926,
    2130968576,
    2130968577,
    2130968578,
    2130968579,
    2130968580,
    2130968581,
    2130968582,
    2130968583,
    2130968584,
    2130968585,
    2130968586,
    2130968587,
    2130968588,
    2130968590,
    2130968591,
    2130968592,
    2130968593,
    2130968594,
    2130968595,
    2130968596,
    2130968597,
    2130968598,
    2130968599,
    2130968600,
    2130968601,
    2130968602,
    2130968603,
    2130968604,
    2130968605,
    2130968606,
    2130968607,
    2130968608,
    2130968614,
    2130968621,
    2130968622,
    2130968623,
    2130968624,
    2130968646,
    2130968701,
    2130968720,
    2130968721,
    2130968722,
    2130968723,
    2130968724,
    2130968733,
    2130968734,
    2130968757,
    2130968768,
    2130968818,
    2130968819,
    2130968820,
    2130968822,
    2130968823,
    2130968824,
    2130968825,
    2130968850,
    2130968852,
    2130968874,
    2130968904,
    2130968987,
    2130968992,
    2130968993,
    2130968999,
    2130969004,
    2130969022,
    2130969023,
    2130969027,
    2130969028,
    2130969030,
    2130969179,
    2130969196,
    2130969332,
    2130969333,
    2130969334,
    2130969335,
    2130969338,
    2130969339,
    2130969340,
    2130969341,
    2130969342,
    2130969343,
    2130969344,
    2130969345,
    2130969346,
    2130969503,
    2130969504,
    2130969505,
    2130969527,
    2130969529,
    2130969556,
    2130969558,
    2130969559,
    2130969560,
    2130969582,
    2130969587,
    2130969589,
    2130969590,
    2130969648,
    2130969649,
    2130969705,
    2130969769,
    2130969771,
    2130969772,
    2130969773,
    2130969775,
    2130969776,
    2130969777,
    2130969778,
    2130969785,
    2130969786,
    2130969844,
    2130969845,
    2130969847,
    2130969848,
    2130969892,
    2130969902,
    2130969903,
    2130969904,
    2130969905,
    2130969906,
    2130969907,
    2130969908,
    2130969909,
    2130969910,
    2130969911
  };

  public static int[] attrs_7f040034_1 = {2130968628};

  public static int[] attrs_01010108_4 = {
    16843016,
    2130968754,
    2130968755,
    2130968756
  };

  public static int[] attrs_01010107_4 = {
    16843015,
    2130968725,
    2130968735,
    2130968736
  };

  /**
   * 0x41 is 65, so the first id is 2130968576 + 65 = 2130968641; all eight entries are app ids.
   */
  public static int[] attrs_7f040041_8 = {
    2130968641,
    2130968642,
    2130968684,
    2130968817,
    2130969013,
    2130969157,
    2130969647,
    2130969800
  };

  public static int[] attrs_010100af_9 = {
    16842927,
    16842948,
    16843046,
    16843047,
    16843048,
    2130968997,
    2130969002,
    2130969413,
    2130969614
  };

  public static int[] attrs_010100b3_4 = {
    16842931,
    16842996,
    16842997,
    16843137
  };

  public static int[] attrs_010102ac_2 = {
    16843436,
    16843437
  };

  /**
   * 0x0e is 14, so the first id is 16842766. Five of the six ids recur in attrs_01010002_23 at
   * positions 1, 2, 4, 5 and 6; 16843232 does not.
   */
  public static int[] attrs_0101000e_6 = {
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
  };

  public static int[] attrs_01010002_23 = {
    16842754,
    16842766,
    16842960,
    16843014,
    16843156,
    16843230,
    16843231,
    16843233,
    16843234,
    16843235,
    16843236,
    16843237,
    16843375,
    2130968589,
    2130968609,
    2130968611,
    2130968630,
    2130968887,
    2130969191,
    2130969192,
    2130969481,
    2130969612,
    2130969850
  };

  /**
   * 0xae is 174, giving 16842926, which is also position 1 of attrs_01010057_127.
   */
  public static int[] attrs_010100ae_9 = {
    16842926,
    16843052,
    16843053,
    16843054,
    16843055,
    16843056,
    16843057,
    2130969546,
    2130969681
  };

  /**
   * Position 0, 16843126, is also position 1 of attrs_010100b2_5.
   */
  public static int[] attrs_01010176_3 = {
    16843126,
    16843465,
    2130969491
  };

  /**
   * 0x443 is 1091, so the single id is 2130968576 + 1091 = 2130969667.
   */
  public static int[] attrs_7f040443_1 = {2130969667};

  public static int[] attrs_7f040395_2 = {
    2130969493,
    2130969500
  };

  /**
   * Positions 0 to 6 hold framework ids and positions 7 to 28 hold 22 app ids.
   */
  public static int[] attrs_01010034_29 = {
    16842804,
    16842970,
    16843039,
    16843087,
    16843088,
    16843296,
    16843364,
    2130968633,
    2130968634,
    2130968647,
    2130968654,
    2130968664,
    2130968798,
    2130968879,
    2130968979,
    2130969159,
    2130969162,
    2130969170,
    2130969193,
    2130969257,
    2130969552,
    2130969553,
    2130969579,
    2130969580,
    2130969581,
    2130969686,
    2130969695,
    2130969886,
    2130969894
  };

  public static int[] attrs_010100b2_5 = {
    16842930,
    16843126,
    16843131,
    16843362,
    2130969528
  };

  public static int[] attrs_01010124_14 = {
    16843044,
    16843045,
    16843074,
    2130969620,
    2130969655,
    2130969701,
    2130969702,
    2130969706,
    2130969810,
    2130969811,
    2130969812,
    2130969859,
    2130969869,
    2130969870
  };

  /**
   * Positions 0 to 11 hold framework ids, ending with 16844165, and positions 12 to 15 hold the
   * four app ids.
   */
  public static int[] attrs_01010095_16 = {
    16842901,
    16842902,
    16842903,
    16842904,
    16842906,
    16842907,
    16843105,
    16843106,
    16843107,
    16843108,
    16843692,
    16844165,
    2130969139,
    2130969148,
    2130969746,
    2130969796
  };
}
