/*
 * Declares integer action codes as public static final constants, where each ACTION_n name holds
 * exactly the value n. The groups are written out of numeric order, but together they cover every
 * value from 0 through 165 with no gaps, plus 200 through 203; nothing in 166–199 or above 203 is
 * named. These are compile-time constants, so Java copies their values into any caller that uses
 * them in switch labels or comparisons. A renumbering here therefore reaches those callers only
 * after they are recompiled.
 */
package com.game.core.action;

/**
 * Holds only static constants and no instance fields, so creating an instance carries no state.
 */
public class ActionCodes {
    /**
     * Holds 0–13, 40–51 and 200–203; the last four are the only codes above 165.
     */
    public static final int ACTION_0 = 0, ACTION_1 = 1, ACTION_2 = 2, ACTION_3 = 3, ACTION_4 = 4, ACTION_5 = 5, ACTION_6 = 6, ACTION_7 = 7, ACTION_8 = 8, ACTION_9 = 9, ACTION_10 = 10,
            ACTION_11 = 11, ACTION_12 = 12, ACTION_13 = 13, ACTION_40 = 40, ACTION_41 = 41, ACTION_42 = 42, ACTION_43 = 43,
            ACTION_44 = 44, ACTION_45 = 45, ACTION_46 = 46, ACTION_47 = 47, ACTION_48 = 48, ACTION_49 = 49, ACTION_50 = 50,
            ACTION_51 = 51, ACTION_200 = 200, ACTION_201 = 201, ACTION_202 = 202, ACTION_203 = 203;

    /**
     * 52–61 fills the gap between the 40–51 run above and the 62–87 group further down.
     */
    public static final int ACTION_52 = 52, ACTION_53 = 53, ACTION_54 = 54, ACTION_55 = 55, ACTION_56 = 56, ACTION_57 = 57
            , ACTION_58 = 58, ACTION_59 = 59, ACTION_60 = 60, ACTION_61 = 61;

    /**
     * 14–39 joins the 0–13 and 40–51 runs, so 0–61 is contiguous.
     */
    public static final int ACTION_14 = 14, ACTION_15 = 15, ACTION_16 = 16, ACTION_17 = 17, ACTION_18 = 18, ACTION_19 = 19,
            ACTION_20 = 20, ACTION_21 = 21, ACTION_22 = 22, ACTION_23 = 23, ACTION_24 = 24, ACTION_25 = 25, ACTION_26 = 26,
            ACTION_27 = 27, ACTION_28 = 28, ACTION_29 = 29, ACTION_30 = 30, ACTION_31 = 31, ACTION_32 = 32, ACTION_33 = 33,
            ACTION_34 = 34, ACTION_35 = 35, ACTION_36 = 36, ACTION_37 = 37, ACTION_38 = 38, ACTION_39 = 39;


    /**
     * 88–113 follows directly on the 62–87 group declared after it.
     */
    public static final int ACTION_88 = 88, ACTION_89 = 89, ACTION_90 = 90, ACTION_91 = 91, ACTION_92 = 92, ACTION_93 = 93,
            ACTION_94 = 94, ACTION_95 = 95, ACTION_96 = 96, ACTION_97 = 97, ACTION_98 = 98, ACTION_99 = 99, ACTION_100 = 100,
            ACTION_101 = 101, ACTION_102 = 102, ACTION_103 = 103, ACTION_104 = 104, ACTION_105 = 105, ACTION_106 = 106, ACTION_107 = 107,
            ACTION_108 = 108, ACTION_109 = 109, ACTION_110 = 110, ACTION_111 = 111, ACTION_112 = 112, ACTION_113 = 113;


    /**
     * 62–87 links 61 to the 88–113 group above.
     */
    public static final int ACTION_62 = 62, ACTION_63 = 63, ACTION_64 = 64, ACTION_65 = 65, ACTION_66 = 66, ACTION_67 = 67,
            ACTION_68 = 68, ACTION_69 = 69, ACTION_70 = 70, ACTION_71 = 71, ACTION_72 = 72, ACTION_73 = 73, ACTION_74 = 74,
            ACTION_75 = 75, ACTION_76 = 76, ACTION_77 = 77, ACTION_78 = 78, ACTION_79 = 79, ACTION_80 = 80, ACTION_81 = 81,
            ACTION_82 = 82, ACTION_83 = 83, ACTION_84 = 84, ACTION_85 = 85, ACTION_86 = 86, ACTION_87 = 87;


    /**
     * 140–165 is the top of the contiguous range; the 114–139 group declared next leads into it.
     */
    public static final int ACTION_140 = 140, ACTION_141 = 141, ACTION_142 = 142, ACTION_143 = 143, ACTION_144 = 144,
            ACTION_145 = 145, ACTION_146 = 146, ACTION_147 = 147, ACTION_148 = 148, ACTION_149 = 149, ACTION_150 = 150,
            ACTION_151 = 151, ACTION_152 = 152, ACTION_153 = 153, ACTION_154 = 154, ACTION_155 = 155, ACTION_156 = 156,
            ACTION_157 = 157, ACTION_158 = 158, ACTION_159 = 159, ACTION_160 = 160, ACTION_161 = 161, ACTION_162 = 162,
            ACTION_163 = 163, ACTION_164 = 164, ACTION_165 = 165;


    /**
     * 114–139 joins 88–113 to 140–165. Java does not reject two names holding the same int, so a
     * new code must keep its name-value match and use a value not already taken.
     */
    public static final int ACTION_114 = 114, ACTION_115 = 115, ACTION_116 = 116, ACTION_117 = 117, ACTION_118 = 118,
            ACTION_119 = 119, ACTION_120 = 120, ACTION_121 = 121, ACTION_122 = 122, ACTION_123 = 123, ACTION_124 = 124,
            ACTION_125 = 125, ACTION_126 = 126, ACTION_127 = 127, ACTION_128 = 128, ACTION_129 = 129, ACTION_130 = 130,
            ACTION_131 = 131, ACTION_132 = 132, ACTION_133 = 133, ACTION_134 = 134, ACTION_135 = 135, ACTION_136 = 136,
            ACTION_137 = 137, ACTION_138 = 138, ACTION_139 = 139;
}
