/*
 * Prepares the keyboard test screen once its views have been measured. It first copies the
 * measured sizes of the cursor board, keyboard layout and cursor image into the fragment's size
 * fields. It then calls addKeyMarker once for each key code with a position on the 1920x1080
 * reference picture. The calls are grouped in rows with the same y value, plus a few keys at other
 * heights. If it runs before layout, every size is 0. Every marker would then get the same
 * negative margins, and cursor moves would be held at 0.
 */
package com.melvivan.fragment;

import com.solrira.utils.MelvivanLog;

public final class MeasureTask implements Runnable {
    final KeyboardTestFragment fragment;

    public MeasureTask(KeyboardTestFragment keyboardTestFragment) {
         fragment=keyboardTestFragment;
    }
    @Override
    public void run() {


            // The sizes must be set before any addKeyMarker call, because that method scales each
            // position by keyboardWidth and keyboardHeight.
            fragment.boardWidth = fragment.cursorLayout.getMeasuredWidth();
            fragment.boardHeight = fragment.cursorLayout.getMeasuredHeight();
            fragment.keyboardWidth = fragment.keyboardLayout.getMeasuredWidth();
            fragment.keyboardHeight = fragment.keyboardLayout.getMeasuredHeight();
            fragment.cursorWidth = fragment.cursorImage.getMeasuredWidth();
            fragment.cursorHeight = fragment.cursorImage.getMeasuredHeight();
            MelvivanLog.e("鼠标白板宽：" + fragment.boardWidth + "  高：" + fragment.boardHeight);

            // For example, on a keyboard layout measured at 960x540, this marker's point is
            // 204/1920*960 = 102 and 583/1080*540 = 291.5. Half the marker's size in pixels is
            // then subtracted from each to get the margins.
            fragment.addKeyMarker(65, 204, 583);
            fragment.addKeyMarker(66, 315, 583);
            fragment.addKeyMarker(67, 392, 583);
            fragment.addKeyMarker(68, 464, 583);
            fragment.addKeyMarker(69, 534, 583);
            fragment.addKeyMarker(70, 610, 583);
            fragment.addKeyMarker(71, 681, 583);
            fragment.addKeyMarker(72, 756, 583);
            fragment.addKeyMarker(73, 830, 583);
            fragment.addKeyMarker(74, 904, 583);
            fragment.addKeyMarker(75, 975, 583);
            fragment.addKeyMarker(76, 1050, 583);
            fragment.addKeyMarker(77, 1122, 583);
            fragment.addKeyMarker(144, 1309, 583);
            fragment.addKeyMarker(145, 1383, 583);
            fragment.addKeyMarker(146, 1458, 583);

            // keyViews.put keeps only one view per key code. A code added twice would leave the
            // earlier image in the layout, and onKey could no longer reach it.
            fragment.addKeyMarker(78, 170, 666);
            fragment.addKeyMarker(79, 244, 666);
            fragment.addKeyMarker(80, 318, 666);
            fragment.addKeyMarker(81, 392, 666);
            fragment.addKeyMarker(82, 462, 666);
            fragment.addKeyMarker(83, 538, 666);
            fragment.addKeyMarker(84, 611, 666);
            fragment.addKeyMarker(85, 685, 666);
            fragment.addKeyMarker(86, 758, 666);
            fragment.addKeyMarker(87, 831, 666);
            fragment.addKeyMarker(88, 903, 666);
            fragment.addKeyMarker(89, 978, 666);
            fragment.addKeyMarker(90, 1051, 666);
            fragment.addKeyMarker(91, 1158, 666);
            fragment.addKeyMarker(147, 1309, 666);
            fragment.addKeyMarker(148, 1382, 666);
            fragment.addKeyMarker(149, 1457, 666);
            fragment.addKeyMarker(153, 1572, 666);
            fragment.addKeyMarker(154, 1650, 666);
            fragment.addKeyMarker(155, 1725, 666);
            fragment.addKeyMarker(156, 1797, 666);

            fragment.addKeyMarker(92, 182, 742);
            fragment.addKeyMarker(93, 276, 742);
            fragment.addKeyMarker(94, 348, 742);
            fragment.addKeyMarker(95, 422, 742);
            fragment.addKeyMarker(96, 498, 742);
            fragment.addKeyMarker(97, 568, 742);
            fragment.addKeyMarker(98, 641, 742);
            fragment.addKeyMarker(99, 713, 742);
            fragment.addKeyMarker(100, 790, 742);
            fragment.addKeyMarker(101, 862, 742);
            fragment.addKeyMarker(102, 936, 742);
            fragment.addKeyMarker(103, 1010, 742);
            fragment.addKeyMarker(104, 1083, 742);
            fragment.addKeyMarker(105, 1170, 742);
            fragment.addKeyMarker(150, 1308, 742);
            fragment.addKeyMarker(151, 1382, 742);
            fragment.addKeyMarker(152, 1460, 742);
            fragment.addKeyMarker(158, 1573, 742);
            fragment.addKeyMarker(159, 1648, 742);
            fragment.addKeyMarker(160, 1721, 742);
            fragment.addKeyMarker(157, 1796, 779);

            fragment.addKeyMarker(106, 189, 814);
            fragment.addKeyMarker(107, 292, 814);
            fragment.addKeyMarker(108, 364, 814);
            fragment.addKeyMarker(109, 436, 814);
            fragment.addKeyMarker(110, 510, 814);
            fragment.addKeyMarker(111, 585, 814);
            fragment.addKeyMarker(112, 659, 814);
            fragment.addKeyMarker(113, 732, 814);
            fragment.addKeyMarker(114, 808, 814);
            fragment.addKeyMarker(115, 882, 814);
            fragment.addKeyMarker(116, 954, 814);
            fragment.addKeyMarker(117, 1027, 814);
            fragment.addKeyMarker(118, 1143, 814);
            fragment.addKeyMarker(161, 1572, 814);
            fragment.addKeyMarker(162, 1650, 814);
            fragment.addKeyMarker(163, 1724, 814);

            fragment.addKeyMarker(119, 207, 895);
            fragment.addKeyMarker(120, 321, 895);
            fragment.addKeyMarker(121, 397, 895);
            fragment.addKeyMarker(122, 465, 895);
            fragment.addKeyMarker(123, 544, 895);
            fragment.addKeyMarker(124, 620, 895);
            fragment.addKeyMarker(125, 691, 895);
            fragment.addKeyMarker(126, 768, 895);
            fragment.addKeyMarker(127, 837, 895);
            fragment.addKeyMarker(128, 914, 895);
            fragment.addKeyMarker(129, 987, 895);
            fragment.addKeyMarker(130, 1124, 895);
            fragment.addKeyMarker(139, 1383, 895);
            fragment.addKeyMarker(164, 1575, 895);
            fragment.addKeyMarker(165, 1647, 895);
            fragment.addKeyMarker(166, 1722, 895);
            fragment.addKeyMarker(143, 1800, 934);

            fragment.addKeyMarker(131, 180, 971);
            fragment.addKeyMarker(132, 286, 971);
            fragment.addKeyMarker(133, 378, 971);
            fragment.addKeyMarker(134, 622, 971);
            fragment.addKeyMarker(135, 889, 971);
            fragment.addKeyMarker(136, 986, 971);
            fragment.addKeyMarker(137, 1083, 971);
            fragment.addKeyMarker(138, 1180, 971);
            fragment.addKeyMarker(141, 1310, 971);
            fragment.addKeyMarker(140, 1388, 971);
            fragment.addKeyMarker(142, 1458, 971);
            fragment.addKeyMarker(167, 1610, 971);
            fragment.addKeyMarker(168, 1726, 971);
            // These last three markers are placed much higher on the picture than the rows above,
            // and they are not added in key-code order.
            fragment.addKeyMarker(25, 888, 130);
            fragment.addKeyMarker(26, 1041, 130);
            fragment.addKeyMarker(27, 966, 130);
    }
}
