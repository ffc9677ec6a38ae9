/*
 * Turns a numeric key code into the short label shown for it, using one switch whose cases fall
 * into blocks: controller buttons and stick directions, M-prefixed entries, a block that begins
 * with Num, a keyboard laid out row by row, Num_ keys, and a few codes from 200 up. Unlisted codes
 * get an empty string, never null. Several labels repeat across codes, so a label can't be mapped
 * back to a single code.
 */
package com.melvivan.touch.ui.view.utils;

public class KeyNameUtil {

    /**
     * Each case assigns name and then breaks, so no case falls into the next. With no default,
     * unmatched codes keep the starting value.
     */
    public static String getNameByCode(int code){
        // An unmapped code such as 40 or -1 returns this empty string, which callers can display
        // or concatenate without a null check.
        String name = "";
        switch (code){
            // Codes 0 to 15 are the button block: four directions, face buttons A, B, X and Y at 4
            // to 7, L1 to R3 at 8 to 13, then START and SELECT.
            case 0:
                name = "Up";
                break;
            case 1:
                name = "Down";
                break;
            case 2:
                name = "Left";
                break;
            case 3:
                name = "Right";
                break;
            case 4:
                name = "A";
                break;
            case 5:
                name = "B";
                break;
            case 6:
                name = "X";
                break;
            case 7:
                name = "Y";
                break;
            case 8:
                name = "L1";
                break;
            case 9:
                name = "L2";
                break;
            case 10:
                name = "L3";
                break;
            case 11:
                name = "R1";
                break;
            case 12:
                name = "R2";
                break;
            case 13:
                name = "R3";
                break;
            case 14:
                name = "START";
                break;
            case 15:
                name = "SELECT";
                break;
            // Codes 16 to 19 (LS) and 20 to 23 (RS) use the Up, Down, Left, Right order of codes 0
            // to 3. For example, 18 minus 16 gives offset 2, which is Left.
            case 16:
                name = "LS-UP";
                break;
            case 17:
                name = "LS-DOWN";
                break;
            case 18:
                name = "LS-LEFT";
                break;
            case 19:
                name = "LS-RIGHT";
                break;
            case 20:
                name = "RS-UP";
                break;
            case 21:
                name = "RS-DOWN";
                break;
            case 22:
                name = "RS-LEFT";
                break;
            case 23:
                name = "RS-RIGHT";
                break;
            // Codes 24 to 33 carry the M- prefix, and 30 to 33 reuse the A, B, X, Y letters of
            // codes 4 to 7 with that prefix.
            case 24:
                name = "M-func";
                break;
            case 25:
                name = "M-left";
                break;
            case 26:
                name = "M-right";
                break;
            case 27:
                name = "M-middle";
                break;
            case 28:
                name = "M-wleft";
                break;
            case 29:
                name = "M-wright";
                break;
            case 30:
                name = "M-A";
                break;
            case 31:
                name = "M-B";
                break;
            case 32:
                name = "M-X";
                break;
            case 33:
                name = "M-Y";
                break;
            // The cases jump from 33 to 47, so 34 to 46 return the empty string.
            case 47:
                name = "Num";
                break;
            case 48:
                name = "/";
                break;
            case 49:
                name = "*";
                break;
            case 50:
                name = "-";
                break;
            case 51:
                name = "K-up";
                break;
            case 52:
                name = "K-down";
                break;
            case 53:
                name = "K-left";
                break;
            case 54:
                name = "K-right";
                break;
            // The digits at 55 to 63 are not in numeric order (55 is "6" and 62 is "0"), so only
            // the listed cases define them.
            case 55:
                name = "6";
                break;
            case 56:
                name = "7";
                break;
            case 57:
                name = "8";
                break;
            case 58:
                name = "3";
                break;
            case 59:
                name = "4";
                break;
            case 60:
                name = "5";
                break;
            case 61:
                name = "2";
                break;
            case 62:
                name = "0";
                break;
            case 63:
                name = "1";
                break;
            case 64:
                name = "Enter";
                break;
            case 65:
                name = "ESC";
                break;
            // F1 to F12 run in order, so within 66 to 77 the label is F followed by code minus 65.
            // For example, 70 gives F5.
            case 66:
                name = "F1";
                break;
            case 67:
                name = "F2";
                break;
            case 68:
                name = "F3";
                break;
            case 69:
                name = "F4";
                break;
            case 70:
                name = "F5";
                break;
            case 71:
                name = "F6";
                break;
            case 72:
                name = "F7";
                break;
            case 73:
                name = "F8";
                break;
            case 74:
                name = "F9";
                break;
            case 75:
                name = "F10";
                break;
            case 76:
                name = "F11";
                break;
            case 77:
                name = "F12";
                break;
            // Codes 78 to 138 follow keyboard rows left to right: 78 to 91 run from ~ to Back, 92
            // to 105 from Tab to \, 106 to 118 from Caps to Enter, 119 to 130 from Shift-L to
            // Shift-R, and 131 to 138 are the bottom row with Space.
            case 78:
                name = "~";
                break;
            case 79:
                // Codes 79 to 87 give digits 1 to 9 as code minus 78, and 88 gives 0, so this row
                // ends with 0.
                name = "1";
                break;
            case 80:
                name = "2";
                break;
            case 81:
                name = "3";
                break;
            case 82:
                name = "4";
                break;
            case 83:
                name = "5";
                break;
            case 84:
                name = "6";
                break;
            case 85:
                name = "7";
                break;
            case 86:
                name = "8";
                break;
            case 87:
                name = "9";
                break;
            case 88:
                name = "0";
                break;
            case 89:
                name = "-";
                break;
            case 90:
                name = "=";
                break;
            case 91:
                name = "Back";
                break;
            case 92:
                name = "Tab";
                break;
            case 93:
                name = "Q";
                break;
            case 94:
                name = "W";
                break;
            case 95:
                name = "E";
                break;
            case 96:
                name = "R";
                break;
            case 97:
                name = "T";
                break;
            case 98:
                // Letters here repeat controller labels: 98 and 7 are both "Y", and likewise 107
                // and 4 are both "A", 121 and 6 both "X", and 124 and 5 both "B". Enter also
                // appears at both 64 and 118.
                name = "Y";
                break;
            case 99:
                name = "U";
                break;
            case 100:
                name = "I";
                break;
            case 101:
                name = "O";
                break;
            case 102:
                name = "P";
                break;
            case 103:
                name = "[";
                break;
            case 104:
                name = "]";
                break;
            case 105:
                // The Java literal "\\" is a single backslash character.
                name = "\\";
                break;
            case 106:
                name = "Caps";
                break;
            case 107:
                name = "A";
                break;
            case 108:
                name = "S";
                break;
            case 109:
                name = "D";
                break;
            case 110:
                name = "F";
                break;
            case 111:
                name = "G";
                break;
            case 112:
                name = "H";
                break;
            case 113:
                name = "J";
                break;
            case 114:
                name = "K";
                break;
            case 115:
                name = "L";
                break;
            case 116:
                name = ";";
                break;
            case 117:
                name = "'";
                break;
            case 118:
                name = "Enter";
                break;
            case 119:
                name = "Shift-L";
                break;
            case 120:
                name = "Z";
                break;
            case 121:
                name = "X";
                break;
            case 122:
                name = "C";
                break;
            case 123:
                name = "V";
                break;
            case 124:
                name = "B";
                break;
            case 125:
                name = "N";
                break;
            case 126:
                name = "M";
                break;
            case 127:
                // Code 129 shows "/", the same text as code 48.
                name = "<";
                break;
            case 128:
                name = ">";
                break;
            case 129:
                name = "/";
                break;
            case 130:
                name = "Shift-R";
                break;
            case 131:
                name = "Ctrl-L";
                break;
            case 132:
                name = "Win-L";
                break;
            case 133:
                name = "Alt-L";
                break;
            case 134:
                name = "Space";
                break;
            case 135:
                name = "Alt-R";
                break;
            case 136:
                name = "Win-R";
                break;
            case 137:
                name = "App";
                break;
            case 138:
                name = "Ctrl-R";
                break;
            case 139:
                // Codes 139 to 142 use arrow glyphs instead of the K-up style words at 51 to 54,
                // so the two sets show different text.
                name = "↑";
                break;
            case 140:
                name = "↓";
                break;
            case 141:
                name = "←";
                break;
            case 142:
                name = "→";
                break;
            case 143:
                // Code 143 differs from both Enter labels, and 144 to 152 run from PS through
                // PageDown.
                name = "Num-Enter";
                break;
            case 144:
                name = "PS";
                break;
            case 145:
                name = "Scroll";
                break;
            case 146:
                name = "Pause";
                break;
            case 147:
                name = "Insert";
                break;
            case 148:
                name = "Home";
                break;
            case 149:
                name = "PageUp";
                break;
            case 150:
                name = "Delete";
                break;
            case 151:
                name = "End";
                break;
            case 152:
                name = "PageDown";
                break;
            case 153:
                // Codes 153 and 154 both give Num_Lock.
                name = "Num_Lock";
                break;
            case 154:
                name = "Num_Lock";
                break;
            case 155:
                // In the Num_ digits, 158 to 166 list 7-8-9, then 4-5-6, then 1-2-3, followed by 0
                // at 167.
                name = "Num_*";
                break;
            case 156:
                name = "Num_-";
                break;
            case 157:
                name = "Num_+";
                break;
            case 158:
                name = "Num_7";
                break;
            case 159:
                name = "Num_8";
                break;
            case 160:
                name = "Num_9";
                break;
            case 161:
                name = "Num_4";
                break;
            case 162:
                name = "Num_5";
                break;
            case 163:
                name = "Num_6";
                break;
            case 164:
                name = "Num_1";
                break;
            case 165:
                name = "Num_2";
                break;
            case 166:
                name = "Num_3";
                break;
            case 167:
                name = "Num_0";
                break;
            case 168:
                name = "Num_Del";
                break;
            case 200:
                // After 168 the cases jump to 200, so 169 to 199 and anything above 203 return the
                // empty string. Codes 200 and 201 repeat the labels of 91 and 148.
                name = "Back";
                break;
            case 201:
                name = "Home";
                break;
            case 202:
                name = "Pad";
                break;
            case 203:
                name = "Pad_Double";
                break;


        }

        return name;
    }
}
