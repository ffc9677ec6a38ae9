/*
 * Holds only integer constants for input events: two action values and a key code space split into
 * blocks, namely direction, letter, shoulder, start/select and stick-direction keys at 0–23, a
 * KEY_M block at 24–33 and 47–50, a KEY_K block at 51–64, KMC keys at 65–168, four negative
 * HJFUNCBTN codes, and marker values of 10001 and above. Action and key codes overlap numerically,
 * so a value only has meaning alongside the kind of field it is compared against.
 */
package com.melvivan.drag.bean;

public class HjKeyEvent {

    /**
     * ACTION_UP and ACTION_DOWN reuse 0 and 1, the same numbers as KEY_UP and KEY_DOWN, so an
     * action value cannot be told apart from a key code by value alone.
     */
    public static final int ACTION_UP = 0;
    public static final int ACTION_DOWN = 1;

    public static final int KEY_UP = 0;
    public static final int KEY_DOWN = 1;

    public static final int KEY_LEFT = 2;
    public static final int KEY_RIGHT = 3;

    public static final int KEY_A = 4;
    public static final int KEY_B = 5;
    public static final int KEY_X = 6;
    public static final int KEY_Y = 7;

    public static final int KEY_L1 = 8;
    public static final int KEY_L2 = 9;
    public static final int KEY_L3 = 10;

    public static final int KEY_R1 = 11;
    public static final int KEY_R2 = 12;
    public static final int KEY_R3 = 13;

    public static final int KEY_START = 14;
    public static final int KEY_SELECT = 15;

    /**
     * Each stick direction has its own code, separate from KEY_LS and KEY_RS further down, which
     * the inline comments there mark as a whole stick.
     */
    public static final int KEY_LS_UP = 16;
    public static final int KEY_LS_DOWN = 17;
    public static final int KEY_LS_LEFT = 18;
    public static final int KEY_LS_RIGHT = 19;

    public static final int KEY_RS_UP = 20;
    public static final int KEY_RS_DOWN = 21;
    public static final int KEY_RS_LEFT = 22;
    public static final int KEY_RS_RIGHT = 23;

    /**
     * KEY_M_FUNC at 24 opens the KEY_M block, which runs through 33 and resumes at 47.
     */
    public static final int KEY_M_FUNC = 24;

    public static final int KEY_M_LEFT = 25;
    public static final int KEY_M_RIGHT = 26;
    public static final int KEY_M_MIDDLE = 27;

    public static final int KEY_M_WLEFT = 28;
    public static final int KEY_M_WRIGHT = 29;

    public static final int KEY_M_A = 30;
    public static final int KEY_M_B = 31;
    public static final int KEY_M_X = 32;
    public static final int KEY_M_Y = 33;

    /**
     * The KEY_K block fills 51 to 64 in the order listed, which is not numeric key order: KEY_K_6
     * is 55 while KEY_K_0 is 62.
     */
    public static final int KEY_K_UP = 51;
    public static final int KEY_K_DOWN = 52;
    public static final int KEY_K_LEFT = 53;
    public static final int KEY_K_RIGHT = 54;
    public static final int KEY_K_6 = 55;
    public static final int KEY_K_7 = 56;
    public static final int KEY_K_8 = 57;
    public static final int KEY_K_3 = 58;
    public static final int KEY_K_4 = 59;
    public static final int KEY_K_5 = 60;
    public static final int KEY_K_2 = 61;
    public static final int KEY_K_0 = 62;
    public static final int KEY_K_1 = 63;
    public static final int KEY_K_ENTER = 64;

    /**
     * KMC codes run without gaps from 65 to 168, the KMC_NUM block at 153–168 last.
     */
    public static final int KMC_ESC = 65;
    public static final int KMC_F1 = 66;
    public static final int KMC_F2 = 67;
    public static final int KMC_F3 = 68;
    public static final int KMC_F4 = 69;
    public static final int KMC_F5 = 70;
    public static final int KMC_F6 = 71;
    public static final int KMC_F7 = 72;
    public static final int KMC_F8 = 73;
    public static final int KMC_F9 = 74;
    public static final int KMC_F10 = 75;
    public static final int KMC_F11 = 76;
    public static final int KMC_F12 = 77;
    public static final int KMC_WAVE = 78;
    public static final int KMC_1 = 79;
    public static final int KMC_2 = 80;
    public static final int KMC_3 = 81;
    public static final int KMC_4 = 82;
    public static final int KMC_5 = 83;
    public static final int KMC_6 = 84;
    public static final int KMC_7 = 85;
    public static final int KMC_8 = 86;
    public static final int KMC_9 = 87;
    public static final int KMC_0 = 88;
    public static final int KMC_MINUS = 89;
    public static final int KMC_PLUS = 90;
    public static final int KMC_BACK = 91;
    public static final int KMC_TAB = 92;
    public static final int KMC_Q = 93;
    public static final int KMC_W = 94;
    public static final int KMC_E = 95;
    public static final int KMC_R = 96;
    public static final int KMC_T = 97;
    public static final int KMC_Y = 98;
    public static final int KMC_U = 99;
    public static final int KMC_I = 100;
    public static final int KMC_O = 101;
    public static final int KMC_P = 102;
    public static final int KMC_LETF_BRACKETS = 103;
    public static final int KMC_RIGHT_BRACKETS = 104;
    public static final int KMC_BACKSLASH = 105;
    public static final int KMC_CAPS_LOCK = 106;
    public static final int KMC_A = 107;
    public static final int KMC_S = 108;
    public static final int KMC_D = 109;
    public static final int KMC_F = 110;
    public static final int KMC_G = 111;
    public static final int KMC_H = 112;
    public static final int KMC_J = 113;
    public static final int KMC_K = 114;
    public static final int KMC_L = 115;
    public static final int KMC_SEMICOLONS = 116;
    public static final int KMC_COMMA = 117;
    public static final int KMC_ENTER = 118;
    public static final int KMC_LIFT_SHIFT = 119;
    public static final int KMC_Z = 120;
    public static final int KMC_X = 121;
    public static final int KMC_C = 122;
    public static final int KMC_V = 123;
    public static final int KMC_B = 124;
    public static final int KMC_N = 125;
    public static final int KMC_M = 126;
    public static final int KMC_LIFT_ANGLE_BRACKES = 127;
    public static final int KMC_RIGHT_ANGLE_BRACKES = 128;
    public static final int KMC_QUESTION_MARK = 129;
    public static final int KMC_RIGHT_SHIFT = 130;
    public static final int KMC_LEFT_CTRL = 131;
    public static final int KMC_LIFT_WIN = 132;
    public static final int KMC_LEFT_ALT = 133;
    public static final int KMC_SPACE = 134;
    public static final int KMC_RIGHT_ALT = 135;
    public static final int KMC_RIGHT_WIN = 136;
    public static final int KMC_APPLICATION = 137;
    public static final int KMC_RIGHT_CTRL = 138;
    public static final int KMC_UP = 139;
    public static final int KMC_DOWN = 140;
    public static final int KMC_LEFT = 141;
    public static final int KMC_RIGHT = 142;
    public static final int KMC_ENTER2 = 143;
    public static final int KMC_PRINT_SCREEN = 144;
    public static final int KMC_SCROLL = 145;
    public static final int KMC_PAUSE = 146;
    public static final int KMC_INSERT = 147;
    public static final int KMC_HOME = 148;
    public static final int KMC_PAGE_UP = 149;
    public static final int KMC_DELETE = 150;
    public static final int KMC_END = 151;
    public static final int KMC_PAGE_DOWN = 152;

    public static final int KMC_NUM_LOCK = 153;
    public static final int KMC_NUM_DIV = 154;
    public static final int KMC_NUM_MUL = 155;
    public static final int KMC_NUM_SUB = 156;
    public static final int KMC_NUM_ADD = 157;
    public static final int KMC_NUM_7 = 158;
    public static final int KMC_NUM_8 = 159;
    public static final int KMC_NUM_9 = 160;
    public static final int KMC_NUM_4 = 161;
    public static final int KMC_NUM_5 = 162;
    public static final int KMC_NUM_6 = 163;
    public static final int KMC_NUM_1 = 164;
    public static final int KMC_NUM_2 = 165;
    public static final int KMC_NUM_3 = 166;
    public static final int KMC_NUM_0 = 167;
    public static final int KMC_NUM_POINT = 168;

    /**
     * Negative codes, so they cannot collide with any non-negative key code above; -4 is the
     * lowest, well clear of KEY_ERROR at -999.
     */
    public static final int HJFUNCBTN_1 = -1;
    public static final int HJFUNCBTN_2 = -2;
    public static final int HJFUNCBTN_3 = -3;
    public static final int HJFUNCBTN_4 = -4;

    /**
     * These four fill 47 to 50, just below the KEY_K block at 51; nothing is assigned between 34
     * and 46.
     */
    public static final int KEY_M_MUN = 47;
    public static final int KEY_M_SLASH = 48;
    public static final int KEY_M_STAR = 49;
    public static final int KEY_M_MINUS = 50;

    /**
     * 特殊处理的按键事件
     */
    public static final int KEY_ERROR = -999;
    /**
     * Marker codes from 10001 to 10008 lie far above the highest key code, 168, so one int can
     * hold either a real key or one of these without ambiguity.
     */
    public static final int KEY_KEY_CROSS_HANDS = 10005;
    public static final int KEY_KEY_CROSS_KEYBORD = 10006;
    public static final int KEY_MOUSE = 10003;//鼠标
    public static final int KEY_TOUCH = 10004;//触屏
    public static final int KEY_RS = 10002;//右摇杆
    public static final int KEY_LS = 10001;//左摇杆
    public static final int KEY_M_WHEEL_UP = 10007;
    public static final int KEY_M_WHEEL_DOWN = 10008;

    /**
     * 11000 and 12000 sit between the 10000-range markers and the 20000-range step values below.
     */
    public static final int KEY_UNITE_SELECT_STEP = 11000;
    public static final int KEY_UNITE_START_STEP = 12000;

    /**
     * The step constants derive from BASE_STEP as 20000, 21000, 22000, 23000 and 24000.
     * DragDocHelper appends them as text to a key string rather than adding them, so for key "4"
     * the derived entries are "420000", "421000" and so on; changing any value here changes which
     * map keys that lookup finds.
     */
    private static final int BASE_STEP = 10000;
    public static final int BASE_DIVIDE_STEP_ONE = BASE_STEP * 2;
    public static final int BASE_DIVIDE_STEP_TWO = BASE_STEP * 2 + 1000;
    public static final int BASE_DIVIDE_STEP_THREE = BASE_STEP * 2 + 2000;
    public static final int BASE_DOUBLE_STEP_START = BASE_STEP * 2 + 3000;
    public static final int BASE_DOUBLE_STEP_END = BASE_STEP * 2 + 4000;
}
