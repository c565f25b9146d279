package app.image;

/**
 * Holds int ids as public static fields that callers read through the class name. Being abstract,
 * the class is never instantiated on its own, and it has no methods, so nothing here reads or
 * checks these values.
 */
public abstract class ResourceIds {
	/**
	 * Each field is initialized to the number in its own name, and no field is final. A field
	 * reassigned elsewhere would keep its name but hold a different value, so the name cannot be
	 * trusted over the current value.
	 */
	public static int resId2131230909 = 2131230909;
	/**
	 * Because these fields are not final, they are not compile-time constants. The compiler does
	 * not copy their values into other classes, so readers get the value at run time. These fields
	 * also cannot serve as case labels in a switch statement.
	 */
	public static int resId2131231096 = 2131231096;
	public static int resId2131231622 = 2131231622;
	public static int resId2131232371 = 2131232371;

	public static int resId2131230910 = 2131230910;
	public static int resId2131231100 = 2131231100;
	public static int resId2131231636 = 2131231636;
	public static int resId2131232386 = 2131232386;

	public static int resId2131230912 = 2131230912;
	public static int resId2131231106 = 2131231106;
	public static int resId2131231637 = 2131231637;
	public static int resId2131232425 = 2131232425;

	public static int resId2131230916 = 2131230916;
	public static int resId2131231114 = 2131231114;
	public static int resId2131231650 = 2131231650;
	public static int resId2131232439 = 2131232439;

	public static int resId2131230918 = 2131230918;
	public static int resId2131231115 = 2131231115;
	public static int resId2131231651 = 2131231651;
	public static int resId2131232445 = 2131232445;

	public static int resId2131230938 = 2131230938;
	public static int resId2131231120 = 2131231120;
	public static int resId2131231653 = 2131231653;
	public static int resId2131232452 = 2131232452;

	public static int resId2131230946 = 2131230946;
	public static int resId2131231124 = 2131231124;
	public static int resId2131231662 = 2131231662;
	public static int resId2131232467 = 2131232467;

	public static int resId2131230948 = 2131230948;
	public static int resId2131231125 = 2131231125;
	public static int resId2131231700 = 2131231700;
	public static int resId2131232496 = 2131232496;

	public static int resId2131230949 = 2131230949;
	public static int resId2131231126 = 2131231126;
	public static int resId2131231711 = 2131231711;
	public static int resId2131232497 = 2131232497;

	public static int resId2131230950 = 2131230950;
	public static int resId2131231127 = 2131231127;
	public static int resId2131231725 = 2131231725;
	public static int resId2131232499 = 2131232499;

	public static int resId2131230956 = 2131230956;
	public static int resId2131231128 = 2131231128;
	public static int resId2131231749 = 2131231749;
	public static int resId2131232532 = 2131232532;

	public static int resId2131230960 = 2131230960;
	public static int resId2131231129 = 2131231129;
	public static int resId2131231754 = 2131231754;
	public static int resId2131232535 = 2131232535;

	public static int resId2131230967 = 2131230967;
	public static int resId2131231130 = 2131231130;
	public static int resId2131231803 = 2131231803;
	public static int resId2131232575 = 2131232575;

	public static int resId2131230969 = 2131230969;
	public static int resId2131231131 = 2131231131;
	public static int resId2131231805 = 2131231805;
	public static int resId2131232579 = 2131232579;

	public static int resId2131230973 = 2131230973;
	public static int resId2131231132 = 2131231132;
	public static int resId2131231811 = 2131231811;
	public static int resId2131232602 = 2131232602;

	public static int resId2131230974 = 2131230974;
	public static int resId2131231133 = 2131231133;
	public static int resId2131231834 = 2131231834;
	public static int resId2131232603 = 2131232603;

	public static int resId2131230990 = 2131230990;
	public static int resId2131231148 = 2131231148;
	public static int resId2131231844 = 2131231844;
	public static int resId2131232604 = 2131232604;

	public static int resId2131231007 = 2131231007;
	public static int resId2131231151 = 2131231151;
	public static int resId2131231876 = 2131231876;
	public static int resId2131232605 = 2131232605;

	public static int resId2131231008 = 2131231008;
	public static int resId2131231163 = 2131231163;
	public static int resId2131231894 = 2131231894;
	public static int resId2131232606 = 2131232606;

	public static int resId2131231009 = 2131231009;
	public static int resId2131231164 = 2131231164;
	public static int resId2131231898 = 2131231898;
	public static int resId2131232607 = 2131232607;

	public static int resId2131231011 = 2131231011;
	public static int resId2131231208 = 2131231208;
	public static int resId2131231941 = 2131231941;
	public static int resId2131232608 = 2131232608;

	public static int resId2131231013 = 2131231013;
	public static int resId2131231216 = 2131231216;
	public static int resId2131231956 = 2131231956;
	public static int resId2131232609 = 2131232609;

	public static int resId2131231014 = 2131231014;
	public static int resId2131231217 = 2131231217;
	public static int resId2131231957 = 2131231957;
	public static int resId2131232610 = 2131232610;

	public static int resId2131231015 = 2131231015;
	public static int resId2131231234 = 2131231234;
	public static int resId2131231961 = 2131231961;
	public static int resId2131232611 = 2131232611;

	public static int resId2131231016 = 2131231016;
	public static int resId2131231237 = 2131231237;
	public static int resId2131231973 = 2131231973;
	public static int resId2131232612 = 2131232612;

	public static int resId2131231017 = 2131231017;
	public static int resId2131231246 = 2131231246;
	public static int resId2131231991 = 2131231991;
	public static int resId2131232613 = 2131232613;

	/**
	 * From here through the group ending at the largest value, groups hold five fields instead of
	 * four. Groups are not sorted against each other; this group starts at 2131230846, the
	 * smallest value in the class, which is below the first group's 2131230909. The grouping and
	 * order carry no meaning for the code, since nothing reads the fields in sequence.
	 */
	public static int resId2131230846 = 2131230846;
	public static int resId2131231019 = 2131231019;
	public static int resId2131231251 = 2131231251;
	public static int resId2131232002 = 2131232002;
	public static int resId2131232621 = 2131232621;

	public static int resId2131230847 = 2131230847;
	public static int resId2131231021 = 2131231021;
	public static int resId2131231308 = 2131231308;
	public static int resId2131232004 = 2131232004;
	public static int resId2131232622 = 2131232622;

	public static int resId2131230852 = 2131230852;
	public static int resId2131231024 = 2131231024;
	public static int resId2131231317 = 2131231317;
	public static int resId2131232030 = 2131232030;
	public static int resId2131232623 = 2131232623;

	public static int resId2131230853 = 2131230853;
	public static int resId2131231025 = 2131231025;
	public static int resId2131231321 = 2131231321;
	public static int resId2131232067 = 2131232067;
	public static int resId2131232624 = 2131232624;

	public static int resId2131230854 = 2131230854;
	public static int resId2131231028 = 2131231028;
	public static int resId2131231330 = 2131231330;
	public static int resId2131232072 = 2131232072;
	public static int resId2131232626 = 2131232626;

	public static int resId2131230855 = 2131230855;
	public static int resId2131231037 = 2131231037;
	public static int resId2131231356 = 2131231356;
	public static int resId2131232090 = 2131232090;
	public static int resId2131232627 = 2131232627;

	public static int resId2131230863 = 2131230863;
	public static int resId2131231041 = 2131231041;
	public static int resId2131231359 = 2131231359;
	public static int resId2131232110 = 2131232110;
	public static int resId2131232631 = 2131232631;

	public static int resId2131230865 = 2131230865;
	public static int resId2131231043 = 2131231043;
	public static int resId2131231373 = 2131231373;
	public static int resId2131232111 = 2131232111;
	public static int resId2131232642 = 2131232642;

	public static int resId2131230869 = 2131230869;
	public static int resId2131231044 = 2131231044;
	public static int resId2131231385 = 2131231385;
	public static int resId2131232114 = 2131232114;
	public static int resId2131232646 = 2131232646;

	public static int resId2131230870 = 2131230870;
	public static int resId2131231046 = 2131231046;
	public static int resId2131231386 = 2131231386;
	public static int resId2131232155 = 2131232155;
	public static int resId2131232648 = 2131232648;

	public static int resId2131230872 = 2131230872;
	public static int resId2131231050 = 2131231050;
	public static int resId2131231439 = 2131231439;
	public static int resId2131232157 = 2131232157;
	public static int resId2131232650 = 2131232650;

	public static int resId2131230877 = 2131230877;
	public static int resId2131231052 = 2131231052;
	public static int resId2131231464 = 2131231464;
	public static int resId2131232160 = 2131232160;
	/**
	 * 2131232653 is the largest value here, leaving 2147483647 - 2131232653 = 16250994 of headroom
	 * below the int maximum. Adding more than 16250994 to it overflows to a negative number. All
	 * values lie between 2131230846 and 2131232653, a span of 1807, so the difference between any
	 * two fits an int.
	 */
	public static int resId2131232653 = 2131232653;

	/**
	 * Groups return to four fields from here to the end of the class. Within every group the
	 * values rise from first line to last.
	 */
	public static int resId2131230879 = 2131230879;
	public static int resId2131231056 = 2131231056;
	public static int resId2131231467 = 2131231467;
	public static int resId2131232164 = 2131232164;

	public static int resId2131230880 = 2131230880;
	public static int resId2131231057 = 2131231057;
	public static int resId2131231479 = 2131231479;
	public static int resId2131232165 = 2131232165;

	public static int resId2131230881 = 2131230881;
	public static int resId2131231062 = 2131231062;
	public static int resId2131231481 = 2131231481;
	public static int resId2131232176 = 2131232176;

	public static int resId2131230882 = 2131230882;
	public static int resId2131231063 = 2131231063;
	public static int resId2131231485 = 2131231485;
	public static int resId2131232189 = 2131232189;

	public static int resId2131230883 = 2131230883;
	public static int resId2131231065 = 2131231065;
	public static int resId2131231488 = 2131231488;
	public static int resId2131232220 = 2131232220;

	public static int resId2131230894 = 2131230894;
	public static int resId2131231067 = 2131231067;
	public static int resId2131231492 = 2131231492;
	public static int resId2131232231 = 2131232231;

	public static int resId2131230895 = 2131230895;
	public static int resId2131231074 = 2131231074;
	public static int resId2131231495 = 2131231495;
	public static int resId2131232234 = 2131232234;

	public static int resId2131230896 = 2131230896;
	public static int resId2131231075 = 2131231075;
	public static int resId2131231499 = 2131231499;
	public static int resId2131232242 = 2131232242;

	public static int resId2131230897 = 2131230897;
	public static int resId2131231076 = 2131231076;
	public static int resId2131231540 = 2131231540;
	public static int resId2131232265 = 2131232265;

	public static int resId2131230898 = 2131230898;
	public static int resId2131231077 = 2131231077;
	public static int resId2131231542 = 2131231542;
	public static int resId2131232281 = 2131232281;

	public static int resId2131230899 = 2131230899;
	public static int resId2131231080 = 2131231080;
	public static int resId2131231546 = 2131231546;
	public static int resId2131232296 = 2131232296;

	public static int resId2131230900 = 2131230900;
	public static int resId2131231087 = 2131231087;
	public static int resId2131231591 = 2131231591;
	public static int resId2131232314 = 2131232314;

	public static int resId2131230902 = 2131230902;
	public static int resId2131231088 = 2131231088;
	public static int resId2131231596 = 2131231596;
	public static int resId2131232315 = 2131232315;

	public static int resId2131230908 = 2131230908;
	public static int resId2131231090 = 2131231090;
	public static int resId2131231610 = 2131231610;
	public static int resId2131232350 = 2131232350;
}
