/*
 * Defines the shared integer codes for pad buttons, sticks, mouse buttons, a small keypad, a full
 * keyboard, touch events and press state, and translates raw input codes into them. hid2HJ and
 * spp2HJ are pure lookups: each takes one raw code, walks a switch, and returns one of the
 * constants here. For a code it does not know, each reports the raw value through MelvivanLog.e
 * and returns KEYCODE_ERR. The class holds no state and cannot be instantiated. In spp2HJ several
 * raw codes give the same result, so a result cannot be mapped back to a single input.
 */
package com.solrira.constants;

import com.solrira.utils.MelvivanLog;

/**
 * Value ranges keep the groups apart: pad buttons and sticks 0-23, mouse 24-33, small keypad
 * 47-64, full keyboard 65-168, touch 200-203, function keys -1 to -4, and the error value -999. A
 * code's range tells its group, but ACTION_UP and ACTION_DOWN reuse 0 and 1 because they describe
 * press state, not a key.
 */
public class KeyCode {
    // 箭头，abxy，LR12,start,select,摇杆都用这个定义
    public static final int HJBTN_UP = 0;
    /**
     * Pad button codes run 0 to 15 with no gaps, so they can index a 16-entry array directly; the
     * sticks continue the same run from 16.
     */
    public static final int HJBTN_DOWN = 1;
    public static final int HJBTN_LEFT = 2;
    public static final int HJBTN_RIGHT = 3;
    public static final int HJBTN_A = 4;
    public static final int HJBTN_B = 5;
    public static final int HJBTN_X = 6;
    public static final int HJBTN_Y = 7;
    /**
     * Shoulder codes are grouped by side (L1, L2, L3, then R1, R2, R3), not by level, so HJBTN_L1
     * + 1 is HJBTN_L2 (9) while HJBTN_L1 + 3 is HJBTN_R1 (11).
     */
    public static final int HJBTN_L1 = 8;
    public static final int HJBTN_L2 = 9;
    public static final int HJBTN_L3 = 10;
    public static final int HJBTN_R1 = 11;
    public static final int HJBTN_R2 = 12;
    public static final int HJBTN_R3 = 13;
    public static final int HJBTN_START = 14;
    public static final int HJBTN_SELECT = 15;
    // 摇杆
    // 左摇杆
    public static final int HJBTN_LEFTSTICK_UP = 16;
    /**
     * Each stick takes four consecutive codes in the order up, down, left, right: the left stick
     * uses 16-19.
     */
    public static final int HJBTN_LEFTSTICK_DOWN = 17;
    public static final int HJBTN_LEFTSTICK_LEFT = 18;
    public static final int HJBTN_LEFTSTICK_RIGHT = 19;
    // 右摇杆
    public static final int HJBTN_RIGHTSTICK_UP = 20;
    /**
     * Right-stick codes are the left-stick codes plus 4; for example HJBTN_LEFTSTICK_UP is 16 and
     * HJBTN_RIGHTSTICK_UP is 20.
     */
    public static final int HJBTN_RIGHTSTICK_DOWN = 21;
    public static final int HJBTN_RIGHTSTICK_LEFT = 22;
    public static final int HJBTN_RIGHTSTICK_RIGHT = 23;
    //鼠标keycode
    public static final int HJMOUSE_FUNCTION = 24;
    /**
     * Mouse codes continue right after the sticks and end at 33; the values 34-46 belong to no
     * group.
     */
    public static final int HJMOUSE_BUTTON_LEFT = 25;
    public static final int HJMOUSE_BUTTON_RIGHT = 26;
    public static final int HJMOUSE_BUTTON_MIDDLE= 27;
    public static final int HJMOUSE_BUTTON_WHEEL_LEFT= 28;
    public static final int HJMOUSE_BUTTON_WHEEL_RIGHT= 29;
    public static final int HJMOUSE_BUTTON_A= 30;
    public static final int HJMOUSE_BUTTON_B= 31;
    public static final int HJMOUSE_BUTTON_X= 32;
    public static final int HJMOUSE_BUTTON_Y= 33;
    //键盘keycode
    public static final int HJKEYBOARD_0= 62;
    /**
     * Small-keypad codes are not in digit order, so they cannot be computed from a digit. For
     * example, HJKEYBOARD_0 + 2 is 64, which is HJKEYBOARD_ENTER, while HJKEYBOARD_2 is 61; use
     * these names or spp2HJ instead.
     */
    public static final int HJKEYBOARD_1= 63;
    public static final int HJKEYBOARD_2= 61;
    public static final int HJKEYBOARD_3= 58;
    public static final int HJKEYBOARD_4= 59;
    public static final int HJKEYBOARD_5= 60;
    public static final int HJKEYBOARD_6= 55;
    public static final int HJKEYBOARD_7= 56;
    public static final int HJKEYBOARD_8= 57;
    public static final int HJKEYBOARD_ENTER= 64;
    /**
     * The keypad arrows take 51-54 in the same up, down, left, right order as the pad buttons.
     * spp2HJ produces them from raw 204 (up), 209 (down), 208 (left) and 201 (right).
     */
    public static final int HJKEYBOARD_LEFT= 53;
    public static final int HJKEYBOARD_RIGHT= 54;
    public static final int HJKEYBOARD_UP= 51;
    public static final int HJKEYBOARD_DOWN= 52;
    /**
     * NUM and the three operators fill 47-50, the lowest keypad codes; spp2HJ produces them from
     * raw 213, 206, 210 and 200.
     */
    public static final int HJKEYBOARD_NUM= 47;
    public static final int HJKEYBOARD_DIVIDE= 48;
    public static final int HJKEYBOARD_MULTI= 49;
    public static final int HJKEYBOARD_SUB= 50;

    //几个默认映射用的功能键
    public static final int HJFUNCBTN_1= -1;
    /**
     * Function keys are negative (-1 to -4), so a negative result from a converter does not mean
     * failure; only KEYCODE_ERR (-999) marks an unmapped code.
     */
    public static final int HJFUNCBTN_2= -2;
    public static final int HJFUNCBTN_3= -3;
    public static final int HJFUNCBTN_4= -4;

    //触屏
    public static final int HJTT_BACK= 200;
    /**
     * Touch codes 200-203 sit above every keyboard code (the highest is 168), so they never
     * collide with KMC values. spp2HJ produces them from raw 516, 517, 525 and 526.
     */
    public static final int HJTT_HOME= 201;
    public static final int HJTT_TOUCH= 202;
    public static final int HJTT_DOUBLE_TOUCH= 203;

    // action
    public static final int ACTION_UP = 0;
    /**
     * Press state uses 0 for up and 1 for down. These values equal HJBTN_UP and HJBTN_DOWN, so
     * keep press state and key code in separate variables.
     */
    public static final int ACTION_DOWN = 1;

    // keycode解析错误时，返回这个
    public static final int KEYCODE_ERR = -999;

    //完整键盘keycode
    public static final int KMC_ESC = 65;
    /**
     * Full-keyboard codes run without gaps from 65 (ESC) to 168 (NUM_POINT), with letters in the
     * order Q to P, A to L, Z to M rather than alphabetical. Letters therefore cannot be derived
     * by arithmetic: KMC_A is 107, and KMC_A + 1 is 108, which is KMC_S, not KMC_B (124).
     */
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
    /**
     * KMC digits 1 to 9 are 79-87, and 0 follows them at 88. This lets spp2HJ's raw 330-339 (1 to
     * 9, then 0) line up one to one; for example, raw 339 gives KMC_0 (88).
     */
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
    /**
     * Two enter codes exist: KMC_ENTER (118) comes from raw 340, and KMC_ENTER2 (143) from raw
     * 388, which sits among the numeric-pad raw codes.
     */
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
    /**
     * The numeric-pad lock and operators take 153-157, and raw 383-387 map onto them in the same
     * order; for example, raw 385 gives KMC_NUM_MUL (155).
     */
    public static final int KMC_NUM_LOCK = 153;
    public static final int KMC_NUM_DIV = 154;
    public static final int KMC_NUM_MUL = 155;
    public static final int KMC_NUM_SUB = 156;
    public static final int KMC_NUM_ADD = 157;
    /**
     * Numeric-pad digits are listed 7-8-9, 4-5-6, 1-2-3, 0, so upper rows get lower codes:
     * KMC_NUM_7 is 158 but KMC_NUM_1 is 164.
     */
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
     * 不能被实例化
     */
    private KeyCode() {

    }

    // hid 映射到 melvivan
    /**
     * @param hidKeyCode hid的keycode
     * @return handjoy的keycode，无法解析时返回 KEYCODE_ERR
     */
    public static int hid2HJ(int hidKeyCode) {

        // Starting from the error value means any code not matched below returns KEYCODE_ERR
        // without an assignment in the default branch.
        int keyCode = KEYCODE_ERR;

        // Only thirteen HID codes are recognised: twelve pad buttons in the 0x0130-0x013E block,
        // plus 0x009E. Codes 0x0132, 0x0135 and 0x013C inside that block fall to default. No HID
        // code produces a direction, stick, mouse, keyboard or touch value.
        switch (hidKeyCode) {
            case 0x0130:
                keyCode = HJBTN_A;
                break;
            case 0x0131:
                keyCode = HJBTN_B;
                break;
            case 0x0133:
                keyCode = HJBTN_X;
                break;
            case 0x0134:
                keyCode = HJBTN_Y;
                break;
            // This block alternates sides: 0x0136 gives L1, 0x0137 R1, 0x0138 L2 (9) and 0x0139 R2
            // (12).
            case 0x0136:
                keyCode = HJBTN_L1;
                break;
            case 0x0137:
                keyCode = HJBTN_R1;
                break;
            case 0x0138:
                keyCode = HJBTN_L2;
                break;
            case 0x0139:
                keyCode = HJBTN_R2;
                break;
            case 0x013A:
                keyCode = HJBTN_SELECT;
                break;
            case 0x013B:
                keyCode = HJBTN_START;
                break;
            case 0x013D:
                keyCode = HJBTN_L3;
                break;
            case 0x013E:
                keyCode = HJBTN_R3;
                break;

            // This is the only HID code outside the 0x013x block and the only one giving a
            // negative result. HJFUNCBTN_2 is -2, a valid function key, not an error.
            case 0x009E:
                keyCode = HJFUNCBTN_2;
                break;

            // Unmapped codes are logged in decimal because the int is concatenated into the
            // string; for example, 0x0132 appears as 306. The method then returns KEYCODE_ERR
            // without throwing.
            default:
                MelvivanLog.e("ERROR:有未被解析到的keycode：" + hidKeyCode);
                break;
        }

        // The result is one of the twelve pad-button constants, HJFUNCBTN_2, or KEYCODE_ERR.
        return keyCode;
    }

    /**
     * 转换spp/ble的keycode
     *
     * @param keyCode spp/ble的keycode
     * @return handjoy的keycode，无法解析时返回 KEYCODE_ERR
     */
    public static int spp2HJ(int keyCode) {

        // There is no initial value: Java's definite-assignment rule forces every case, including
        // default, to set bdckeyCode before the return. A new case that forgets to assign will not
        // compile.
        int bdckeyCode;
        // Raw codes come in blocks: 0-23 pad and sticks, 33-36 function keys, 101-110 mouse,
        // 200-217 small keypad, 290-401 full keyboard, 500-526 buttons and touch, and 600-625
        // further buttons. The same pad button can arrive from several blocks; for example, raw 8,
        // 508 and 600 all return HJBTN_START (14).
        switch (keyCode) {
            // 手柄按键
            case 0:
                bdckeyCode = HJBTN_L3;
                break;
            case 1:
                bdckeyCode = HJBTN_R3;
                break;
            case 2:
                bdckeyCode = HJBTN_R1;
                break;
            case 3:
            // Up is the only direction reachable from three raw codes. The other pad directions
            // come from the 0-15 block, from 519-521 and from 621-623.
            case 518:
            case 620:
                bdckeyCode = HJBTN_UP;
                break;
            case 4:
                bdckeyCode = HJBTN_RIGHT;
                break;
            case 5:
                bdckeyCode = HJBTN_DOWN;
                break;
            case 6:
                bdckeyCode = HJBTN_L1;
                break;
            case 7:
                bdckeyCode = HJBTN_L2;
                break;
            case 8:
                bdckeyCode = HJBTN_START;
                break;
            case 9:
                bdckeyCode = HJBTN_SELECT;
                break;
            case 10:
                bdckeyCode = HJBTN_LEFT;
                break;
            case 11:
                bdckeyCode = HJBTN_A;
                break;
            case 12:
                bdckeyCode = HJBTN_Y;
                break;
            case 13:
                bdckeyCode = HJBTN_B;
                break;
            case 14:
                bdckeyCode = HJBTN_X;
                break;
            case 15:
                bdckeyCode = HJBTN_R2;
                break;

            // 摇杆
            // 左摇杆
            case 16:
                // Raw stick codes are ordered left, right, up, down, while the constants are up,
                // down, left, right. Raw 16 therefore returns HJBTN_LEFTSTICK_LEFT (18), and raw
                // 18 returns HJBTN_LEFTSTICK_UP (16).
                bdckeyCode = HJBTN_LEFTSTICK_LEFT;
                break;
            case 17:
                bdckeyCode = HJBTN_LEFTSTICK_RIGHT;
                break;
            case 18:
                bdckeyCode = HJBTN_LEFTSTICK_UP;
                break;
            case 19:
                bdckeyCode = HJBTN_LEFTSTICK_DOWN;
                break;
            // 右摇杆
            case 20:
                bdckeyCode = HJBTN_RIGHTSTICK_LEFT;
                break;
            case 21:
                bdckeyCode = HJBTN_RIGHTSTICK_RIGHT;
                break;
            case 22:
                bdckeyCode = HJBTN_RIGHTSTICK_UP;
                break;
            case 23:
                bdckeyCode = HJBTN_RIGHTSTICK_DOWN;
                break;

            // 功能键
            case 33:
                // Raw 33-36 map in order to HJFUNCBTN_1 to HJFUNCBTN_4 (-1 to -4); raw 24-32 have
                // no case and fall to default.
                bdckeyCode = HJFUNCBTN_1;
                break;
            case 34:
                bdckeyCode = HJFUNCBTN_2;
                break;
            case 35:
                bdckeyCode = HJFUNCBTN_3;
                break;
            case 36:
                bdckeyCode = HJFUNCBTN_4;
                break;

            //----------鼠标keycode----------
            case 101:
                // The mouse raw codes do not follow the constant order: 101 gives HJMOUSE_BUTTON_B
                // (31), 102 gives HJMOUSE_BUTTON_A (30), and 105 gives HJMOUSE_FUNCTION (24).
                bdckeyCode=HJMOUSE_BUTTON_B;
                break;
            case 102:
                bdckeyCode=HJMOUSE_BUTTON_A;
                break;
            case 103:
                bdckeyCode=HJMOUSE_BUTTON_Y;
                break;
            case 104:
                bdckeyCode=HJMOUSE_BUTTON_X;
                break;
            case 105:
                bdckeyCode=HJMOUSE_FUNCTION;
                break;
            case 106:
                bdckeyCode=HJMOUSE_BUTTON_LEFT;
                break;
            case 107:
                bdckeyCode=HJMOUSE_BUTTON_RIGHT;
                break;
            case 108:
                bdckeyCode=HJMOUSE_BUTTON_MIDDLE;
                break;
            case 109:
                // Raw 109 gives wheel-right (29) and raw 110 gives wheel-left (28), the reverse of
                // the order of the two constants.
                bdckeyCode=HJMOUSE_BUTTON_WHEEL_RIGHT;
                break;
            case 110:
                bdckeyCode=HJMOUSE_BUTTON_WHEEL_LEFT;
                break;

            //----------键盘keycode----------
            case 200:
                // Small-keypad raw codes are not ordered by key: raw 200 gives HJKEYBOARD_SUB
                // (50), raw 211 gives HJKEYBOARD_1 (63), and raw 212 gives HJKEYBOARD_0 (62).
                bdckeyCode=HJKEYBOARD_SUB;
                break;
            case 201:
                bdckeyCode=HJKEYBOARD_RIGHT;
                break;
            case 202:
                bdckeyCode=HJKEYBOARD_6;
                break;
            case 203:
                bdckeyCode=HJKEYBOARD_7;
                break;
            case 204:
                bdckeyCode=HJKEYBOARD_UP;
                break;
            case 205:
                bdckeyCode=HJKEYBOARD_8;
                break;
            case 206:
                bdckeyCode=HJKEYBOARD_DIVIDE;
                break;
            case 207:
                bdckeyCode=HJKEYBOARD_5;
                break;
            case 208:
                bdckeyCode=HJKEYBOARD_LEFT;
                break;
            case 209:
                bdckeyCode=HJKEYBOARD_DOWN;
                break;
            case 210:
                bdckeyCode=HJKEYBOARD_MULTI;
                break;
            case 211:
                bdckeyCode=HJKEYBOARD_1;
                break;
            case 212:
                bdckeyCode=HJKEYBOARD_0;
                break;
            case 213:
                bdckeyCode=HJKEYBOARD_NUM;
                break;
            case 214:
                bdckeyCode=HJKEYBOARD_ENTER;
                break;
            case 215:
                bdckeyCode=HJKEYBOARD_4;
                break;
            case 216:
                bdckeyCode=HJKEYBOARD_3;
                break;
            case 217:
                bdckeyCode=HJKEYBOARD_2;
                break;

            //----------完整键盘keycode----------
            case 290:
                // Modifiers come from raw 290-297, with the left set first. Raw 298-303 have no
                // case and fall to default.
                bdckeyCode=KMC_LEFT_CTRL;
                break;
            case 291:
                bdckeyCode=KMC_LIFT_SHIFT;
                break;
            case 292:
                bdckeyCode=KMC_LEFT_ALT;
                break;
            case 293:
                bdckeyCode=KMC_LIFT_WIN;
                break;
            case 294:
                bdckeyCode=KMC_RIGHT_CTRL;
                break;
            case 295:
                bdckeyCode=KMC_RIGHT_SHIFT;
                break;
            case 296:
                bdckeyCode=KMC_RIGHT_ALT;
                break;
            case 297:
                bdckeyCode=KMC_RIGHT_WIN;
                break;
            case 304:
                // Letters arrive alphabetically from raw 304 (A) to 329 (Z), while the KMC letters
                // follow the Q-to-P, A-to-L, Z-to-M order. Each letter therefore needs its own
                // case: raw 305 gives KMC_B (124), not 108.
                bdckeyCode=KMC_A;
                break;
            case 305:
                bdckeyCode=KMC_B;
                break;
            case 306:
                bdckeyCode=KMC_C;
                break;
            case 307:
                bdckeyCode=KMC_D;
                break;
            case 308:
                bdckeyCode=KMC_E;
                break;
            case 309:
                bdckeyCode=KMC_F;
                break;
            case 310:
                bdckeyCode=KMC_G;
                break;
            case 311:
                bdckeyCode=KMC_H;
                break;
            case 312:
                bdckeyCode=KMC_I;
                break;
            case 313:
                bdckeyCode=KMC_J;
                break;
            case 314:
                bdckeyCode=KMC_K;
                break;
            case 315:
                bdckeyCode=KMC_L;
                break;
            case 316:
                bdckeyCode=KMC_M;
                break;
            case 317:
                bdckeyCode=KMC_N;
                break;
            case 318:
                bdckeyCode=KMC_O;
                break;
            case 319:
                bdckeyCode=KMC_P;
                break;
            case 320:
                bdckeyCode=KMC_Q;
                break;
            case 321:
                bdckeyCode=KMC_R;
                break;
            case 322:
                bdckeyCode=KMC_S;
                break;
            case 323:
                bdckeyCode=KMC_T;
                break;
            case 324:
                bdckeyCode=KMC_U;
                break;
            case 325:
                bdckeyCode=KMC_V;
                break;
            case 326:
                bdckeyCode=KMC_W;
                break;
            case 327:
                bdckeyCode=KMC_X;
                break;
            case 328:
                bdckeyCode=KMC_Y;
                break;
            case 329:
                bdckeyCode=KMC_Z;
                break;
            case 330:
                // Raw 330-339 land on the consecutive KMC_1 to KMC_0 run, so here the result is
                // the raw value minus 251; for example, raw 335 gives KMC_6 (84).
                bdckeyCode=KMC_1;
                break;
            case 331:
                bdckeyCode=KMC_2;
                break;
            case 332:
                bdckeyCode=KMC_3;
                break;
            case 333:
                bdckeyCode=KMC_4;
                break;
            case 334:
                bdckeyCode=KMC_5;
                break;
            case 335:
                bdckeyCode=KMC_6;
                break;
            case 336:
                bdckeyCode=KMC_7;
                break;
            case 337:
                bdckeyCode=KMC_8;
                break;
            case 338:
                bdckeyCode=KMC_9;
                break;
            case 339:
                bdckeyCode=KMC_0;
                break;
            case 340:
                bdckeyCode=KMC_ENTER;
                break;
            case 341:
                bdckeyCode=KMC_ESC;
                break;
            case 342:
                bdckeyCode=KMC_BACK;
                break;
            case 343:
                bdckeyCode=KMC_TAB;
                break;
            case 344:
                bdckeyCode=KMC_SPACE;
                break;
            case 345:
                bdckeyCode=KMC_MINUS;
                break;
            case 346:
                bdckeyCode=KMC_PLUS;
                break;
            case 347:
                bdckeyCode=KMC_LETF_BRACKETS;
                break;
            case 348:
                bdckeyCode=KMC_RIGHT_BRACKETS;
                break;
            case 349:
                bdckeyCode=KMC_BACKSLASH;
                break;
            // Raw 350 has no case between KMC_BACKSLASH (349) and KMC_SEMICOLONS (351), so it
            // falls to default and returns KEYCODE_ERR.
            case 351:
                bdckeyCode=KMC_SEMICOLONS;
                break;
            case 352:
                bdckeyCode=KMC_COMMA;
                break;
            case 353:
                bdckeyCode=KMC_WAVE;
                break;
            case 354:
                bdckeyCode=KMC_LIFT_ANGLE_BRACKES;
                break;
            case 355:
                bdckeyCode=KMC_RIGHT_ANGLE_BRACKES;
                break;
            case 356:
                bdckeyCode=KMC_QUESTION_MARK;
                break;
            case 357:
                bdckeyCode=KMC_CAPS_LOCK;
                break;
            case 358:
                // Raw 358-369 map in order to F1-F12 (66-77), and raw 370-378 continue in order to
                // 144-152. Within each run the result rises by one per raw code: raw 360 gives
                // KMC_F3 (68), and raw 374 gives KMC_HOME (148).
                bdckeyCode=KMC_F1;
                break;
            case 359:
                bdckeyCode=KMC_F2;
                break;
            case 360:
                bdckeyCode=KMC_F3;
                break;
            case 361:
                bdckeyCode=KMC_F4;
                break;
            case 362:
                bdckeyCode=KMC_F5;
                break;
            case 363:
                bdckeyCode=KMC_F6;
                break;
            case 364:
                bdckeyCode=KMC_F7;
                break;
            case 365:
                bdckeyCode=KMC_F8;
                break;
            case 366:
                bdckeyCode=KMC_F9;
                break;
            case 367:
                bdckeyCode=KMC_F10;
                break;
            case 368:
                bdckeyCode=KMC_F11;
                break;
            case 369:
                bdckeyCode=KMC_F12;
                break;
            case 370:
                bdckeyCode=KMC_PRINT_SCREEN;
                break;
            case 371:
                bdckeyCode=KMC_SCROLL;
                break;
            case 372:
                bdckeyCode=KMC_PAUSE;
                break;
            case 373:
                bdckeyCode=KMC_INSERT;
                break;
            case 374:
                bdckeyCode=KMC_HOME;
                break;
            case 375:
                bdckeyCode=KMC_PAGE_UP;
                break;
            case 376:
                bdckeyCode=KMC_DELETE;
                break;
            case 377:
                bdckeyCode=KMC_END;
                break;
            case 378:
                bdckeyCode=KMC_PAGE_DOWN;
                break;
            case 379:
                // Raw 379-382 give right, left, down and up, the reverse of KMC_UP to KMC_RIGHT
                // (139-142); so raw 379 gives KMC_RIGHT (142).
                bdckeyCode=KMC_RIGHT;
                break;
            case 380:
                bdckeyCode=KMC_LEFT;
                break;
            case 381:
                bdckeyCode=KMC_DOWN;
                break;
            case 382:
                bdckeyCode=KMC_UP;
                break;
            case 383:
                bdckeyCode=KMC_NUM_LOCK;
                break;
            case 384:
                bdckeyCode=KMC_NUM_DIV;
                break;
            case 385:
                bdckeyCode=KMC_NUM_MUL;
                break;
            case 386:
                bdckeyCode=KMC_NUM_SUB;
                break;
            case 387:
                bdckeyCode=KMC_NUM_ADD;
                break;
            case 388:
                // The second enter key comes in the middle of the numeric-pad raw run, between the
                // operators (383-387) and the digits (389-398).
                bdckeyCode=KMC_ENTER2;
                break;
            case 389:
                // Raw 389-398 run 1 to 9, then 0, but the KMC numeric-pad codes are laid out
                // 7-8-9, 4-5-6, 1-2-3, 0. So raw 389 gives KMC_NUM_1 (164), and raw 395 gives
                // KMC_NUM_7 (158).
                bdckeyCode=KMC_NUM_1;
                break;
            case 390:
                bdckeyCode=KMC_NUM_2;
                break;
            case 391:
                bdckeyCode=KMC_NUM_3;
                break;
            case 392:
                bdckeyCode=KMC_NUM_4;
                break;
            case 393:
                bdckeyCode=KMC_NUM_5;
                break;
            case 394:
                bdckeyCode=KMC_NUM_6;
                break;
            case 395:
                bdckeyCode=KMC_NUM_7;
                break;
            case 396:
                bdckeyCode=KMC_NUM_8;
                break;
            case 397:
                bdckeyCode=KMC_NUM_9;
                break;
            case 398:
                bdckeyCode=KMC_NUM_0;
                break;
            case 399:
                bdckeyCode=KMC_NUM_POINT;
                break;
            case 401:
                // KMC_APPLICATION comes from raw 401; raw 400 has no case and falls to default.
                bdckeyCode=KMC_APPLICATION;
                break;

            //----------5xx 按键----------
            case 500:
                // The 5xx block repeats pad buttons under new raw codes. Raw 501-507 and 524 have
                // no case and fall to default.
                bdckeyCode = HJBTN_R3;
                break;
            case 508:
                bdckeyCode = HJBTN_START;
                break;
            case 509:
                bdckeyCode = HJBTN_SELECT;
                break;
            case 510:
                bdckeyCode = HJBTN_X;
                break;
            case 511:
                bdckeyCode = HJBTN_Y;
                break;
            case 512:
                bdckeyCode = HJBTN_A;
                break;
            case 513:
                bdckeyCode = HJBTN_B;
                break;
            case 514:
                bdckeyCode = HJBTN_R1;
                break;
            case 515:
                bdckeyCode = HJBTN_R2;
                break;
            case 516:
                // Raw 516 and 517 give touch-group codes, HJTT_HOME (201) and HJTT_BACK (200), not
                // pad buttons, so a caller that splits results by range sees them as touch input.
                bdckeyCode = HJTT_HOME;
                break;
            case 517:
                bdckeyCode = HJTT_BACK;
                break;
            case 519:
                bdckeyCode = HJBTN_LEFT;
                break;
            case 520:
                bdckeyCode = HJBTN_DOWN;
                break;
            case 521:
                bdckeyCode = HJBTN_RIGHT;
                break;
            case 522:
                bdckeyCode = HJBTN_L1;
                break;
            case 523:
                bdckeyCode = HJBTN_L2;
                break;

            //----------触屏----------
            case 525:
                // Raw 525 and 526 give the tap codes 202 and 203; these are the only mapped raw
                // codes above 517 in the 5xx block besides the pad directions.
                bdckeyCode = HJTT_TOUCH;
                break;
            case 526:
                bdckeyCode = HJTT_DOUBLE_TOUCH;
                break;

            //--------以下为自定义按键----------
            case 600:
                // The 6xx block is a third set of raw codes for pad and function buttons: 600-610
                // and 617-625 are mapped, and 611-616 are not. Function keys appear out of order
                // here; for example, raw 601 gives HJFUNCBTN_2 (-2), and raw 619 gives HJFUNCBTN_1
                // (-1).
                bdckeyCode = HJBTN_START;
                break;
            case 601:
                bdckeyCode = HJFUNCBTN_2;
                break;
            case 602:
                bdckeyCode = HJFUNCBTN_4;
                break;
            case 603:
                bdckeyCode = HJBTN_X;
                break;
            case 604:
                bdckeyCode = HJBTN_B;
                break;
            case 605:
                bdckeyCode = HJBTN_Y;
                break;
            case 606:
                bdckeyCode = HJBTN_A;
                break;
            case 607:
                bdckeyCode = HJBTN_R3;
                break;
            case 608:
                bdckeyCode = HJBTN_L3;
                break;
            case 609:
                bdckeyCode = HJBTN_L1;
                break;
            case 610:
                bdckeyCode = HJBTN_L2;
                break;
            case 617:
                bdckeyCode = HJFUNCBTN_3;
                break;
            case 618:
                bdckeyCode = HJBTN_SELECT;
                break;
            case 619:
                bdckeyCode = HJFUNCBTN_1;
                break;
            case 621:
                bdckeyCode = HJBTN_DOWN;
                break;
            case 622:
                bdckeyCode = HJBTN_LEFT;
                break;
            case 623:
                bdckeyCode = HJBTN_RIGHT;
                break;
            case 624:
                bdckeyCode = HJBTN_R1;
                break;
            case 625:
                bdckeyCode = HJBTN_R2;
                break;

            default: {
                // Unmapped raw codes set KEYCODE_ERR (-999) and report the raw value through
                // MelvivanLog.e. The method does not throw, so callers must test the result
                // against KEYCODE_ERR, not against negativity.
                bdckeyCode = KEYCODE_ERR;
                MelvivanLog.e("ERROR:有未被解析到的keycode：" + keyCode);
            }

        }
        // The result falls in one of the ranges listed for the class, or is KEYCODE_ERR. Because
        // several raw codes share a result, the result alone does not show which raw block the
        // input came from.
        return bdckeyCode;
    }
}
