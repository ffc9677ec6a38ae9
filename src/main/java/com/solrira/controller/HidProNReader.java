/*
 * Runs a loop on UDP port 15301 that turns comma-separated text packets into key and motion events
 * on the listener, always with controller id -1. Packets starting with "vapp" carry either four
 * axis values or a key press or release with an Android key code, and are forwarded whatever the
 * enable flags are. Other packets are "type,code,value" triples, handled only while both hidEnable
 * and receiving are true: type 1 is a key, type 3 an axis or a hat. Hat positions become direction
 * key presses and releases by comparing with the previous position. stop() ends the loop by
 * closing the socket; leaving run always reports error 103 and closes the socket.
 */
package com.solrira.controller;

import android.view.KeyEvent;

import com.solrira.constants.KeyCode;
import com.solrira.listener.ControllerListener;
import com.solrira.utils.MelvivanLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class HidProNReader implements Runnable {

    /**
     * Loop condition; cleared by stop, which also closes the socket so a blocked receive returns.
     */
    private boolean running = true;
    /**
     * Gate for triple packets, together with hidEnable; vapp packets ignore it.
     */
    private boolean receiving;

    /**
     * Last value of each of four axes, so a change on one axis reports all four.
     */
    private int[] axes = new int[]{0, 0, 0, 0};
    /**
     * Previous hat positions, -1, 0 or 1, used to release the old direction key.
     */
    private volatile int hatX;
    private volatile int hatY;
    private DatagramSocket socket;
    private boolean hidEnable;
    private final ControllerListener listener;

    public boolean isHidEnable() {
        return hidEnable;
    }

    public void setHidEnable(boolean hidEnable) {
        this.hidEnable = hidEnable;
    }

    HidProNReader(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception, including a socket that run has not opened yet, is caught and printed.
     */
    public void stop() {
        running = false;
        receiving =false;
        try {
            socket.disconnect();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startReceive(){
        receiving=true;
    }
    public void stopReceive(){
        receiving=false;
    }

    @Override
    public void run() {
        try {
            DatagramPacket packet;
            try {
                // The 64-byte packet is reused for every receive; a longer datagram is truncated
                // to 64 bytes.
                socket = new DatagramSocket(15301);
                packet = new DatagramPacket(
                        new byte[64], 64);
                MelvivanLog.i("HID:start receiving");

            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
            while (running) {
                try {
                    socket.receive(packet);
                    String packetStr =
                            new String(packet.getData(), 0, packet.getLength()).trim();
                    String[] s = packetStr.split(",");
                    if(packetStr.startsWith("vapp")){
                        MelvivanLog.i("receive from vapp:"+packetStr);
                        // Six fields with type 2 carry x, y, rx, ry; three fields with 1 or 0 are
                        // a key press or release. Other vapp shapes are dropped.
                        if(s.length==6&&"2".equals(s[1])){
                            int x = Integer.valueOf(s[2]);
                            int y = Integer.valueOf(s[3]);
                            int rx = Integer.valueOf(s[4]);
                            int ry = Integer.valueOf(s[5]);
                            reportMotion(x,y,rx,ry);
                        }else if(s.length==3&&"1".equals(s[1])){
                            int keyCode=Integer.valueOf(s[2]);
                            dispatchKey(1,keyCode);
                        }else if(s.length==3&&"0".equals(s[1])){
                            int keyCode=Integer.valueOf(s[2]);
                            dispatchKey(0,keyCode);
                        }
                        continue;
                    }
                    // Non-numeric fields or fewer than three fields throw, and the catch below
                    // skips the packet.
                    int type = Integer.valueOf(s[0]);
                    int code = Integer.valueOf(s[1]);
                    int value = Integer.valueOf(s[2]);
                    MelvivanLog.i("" + type + " code:" +
                            code + " value:" + value +" hidEnable?"+hidEnable+" connEnable?"+ receiving);
                    if (!hidEnable||!receiving) {
                        continue;
                    }
                    switch (type) {
                        case 1://key action
                            listener.onKey(-1, value,KeyCode.hid2HJ(code),0,-1);
                            MelvivanLog.i("hid onkey:"+KeyCode.hid2HJ(code)+" 0");
                            break;
                        case 3://motion
                            switch (code) {
                                case 0:
                                    // Raw 0 maps to -127 and any other v to v-128, so 128 is
                                    // centre and 255 gives 127. Codes 0, 1, 2 and 5 fill axes 0 to
                                    // 3.
                                    axes[0] = value == 0 ? -127 : value - 128;
                                    reportAxes();
                                    break;
                                case 1:
                                    axes[1] = value == 0 ? -127 : value - 128;
                                    reportAxes();
                                    break;
                                case 2:
                                    axes[2] = value == 0 ? -127 : value - 128;
                                    reportAxes();
                                    break;
                                case 5:
                                    axes[3] = value == 0 ? -127 : value - 128;
                                    reportAxes();
                                    break;
                                case 16:
                                    //left:-1
                                    //right:1
                                    //none:0
                                    if (value == -1) {
                                        if (hatX == 1) {
                                            //button up
                                            listener.onKey(-1, 0, 3,0,-1);
                                        }
                                        listener.onKey(-1, 1, 2,0,-1);
                                    }
                                    if (value == 1) {
                                        if (hatX == -1) {
                                            //button up
                                            listener.onKey(-1, 0, 2,0,-1);
                                        }
                                        listener.onKey(-1, 1, 3,0,-1);
                                    }
                                    if (value == 0) {
                                        if (hatX == -1) {
                                            //button up
                                            listener.onKey(-1, 0, 2,0,-1);
                                        }
                                        if (hatX == 1) {
                                            //button up
                                            listener.onKey(-1, 0, 3,0,-1);
                                        }
                                    }

                                    hatX = value;
                                    break;
                                case 17:
                                    //up:-1
                                    //dn:1
                                    //no:0
                                    if (value == -1) {
                                        if (hatY == 1) {
                                            //button up
                                            listener.onKey(-1, 0, 1,0,-1);
                                        }
                                        listener.onKey(-1, 1, 0,0,-1);
                                    }
                                    if (value == 1) {
                                        if (hatY == -1) {
                                            //button up
                                            listener.onKey(-1, 0, 0,0,-1);
                                        }
                                        listener.onKey(-1, 1, 1,0,-1);
                                    }
                                    if (value == 0) {
                                        if (hatY == -1) {
                                            //button up
                                            listener.onKey(-1, 0, 0,0,-1);
                                        }
                                        if (hatY == 1) {
                                            //button up
                                            listener.onKey(-1, 0, 1,0,-1);
                                        }
                                    }
                                    hatY = value;
                                    break;
                                default:
                                    break;
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MelvivanLog.e("");
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }finally {
            MelvivanLog.e("");
            listener.onError(-1,"","",103,"HID初始化失败或断开");
            if (null != socket) {
                socket.close();
                socket=null;
            }
        }
    }

    /**
     * Dividing by 127 maps ±127 to ±1.0; the axes array itself is passed, not a copy.
     */
    private void reportAxes() {
        float[] realData = new float[]{
                axes[0] / 127f, axes[1] / 127f, axes[2] / 127f, axes[3] / 127f
        };
        listener.onMotion(-1, realData, axes,0,-1);
    }

    private void dispatchKey(int action,int hjkeyCode){
        listener.onKey(-1,action,mapKeyCode(hjkeyCode),0,-1);
    }
    /**
     * Vapp values are divided by 128, not 127: 64 gives 0.5.
     */
    private void reportMotion(int x,int y,int rx,int ry){
        int[] ivalues=new int[]{x,y,rx,ry};
        float[] realData = new float[]{
                ivalues[0] / 128f, ivalues[1] / 128f, ivalues[2] / 128f, ivalues[3] / 128f
        };
        listener.onMotion(-1, realData, ivalues,0,-1);
    }

    //maps an Android key code to the library's key index
    private int mapKeyCode(int androidKeyCode){
        switch (androidKeyCode){
            case KeyEvent.KEYCODE_BUTTON_R1:
                return KeyCode.HJBTN_R1;
            case KeyEvent.KEYCODE_BUTTON_L1:
                return KeyCode.HJBTN_L1;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return KeyCode.HJBTN_SELECT;
            case KeyEvent.KEYCODE_BUTTON_A:
                return KeyCode.HJBTN_A;
            case KeyEvent.KEYCODE_BUTTON_X:
                return KeyCode.HJBTN_X;
            case KeyEvent.KEYCODE_BUTTON_Y:
                return KeyCode.HJBTN_Y;
            case KeyEvent.KEYCODE_BUTTON_B:
                return KeyCode.HJBTN_B;
            case KeyEvent.KEYCODE_BUTTON_START:
                return KeyCode.HJBTN_START;
            case KeyEvent.KEYCODE_DPAD_UP:
                return KeyCode.HJBTN_UP;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return KeyCode.HJBTN_RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return KeyCode.HJBTN_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return KeyCode.HJBTN_LEFT;
            case KeyEvent.KEYCODE_BUTTON_L2:
                return KeyCode.HJBTN_L2;
            case KeyEvent.KEYCODE_BUTTON_R2:
                return KeyCode.HJBTN_R2;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                return KeyCode.HJBTN_R3;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                return KeyCode.HJBTN_L3;
            default:
                return KeyCode.KEYCODE_ERR;
        }
    }
}
