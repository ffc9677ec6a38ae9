/*
 * Holds one touch-mapping layout and turns it into a TouchProfile bound to a Touch. The object
 * travels between processes as a Parcelable, so its Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. parse hands each non-null part to that part's own parse
 * with the same Touch, collects the results into a new profile and binds it last. hasValidData
 * lets a caller tell whether any part worth parsing is present.
 */
package com.melvivan.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.KeyMapController;
import com.melvivan.touch.touch.controller.MotionController;
import com.melvivan.touch.touch.controller.TapAction;
import com.melvivan.touch.touch.controller.TouchProfile;
import com.solrira.controller.ControllerService;

import java.util.ArrayList;

public class ParamsBean implements Parcelable {

    private String describe;     //描述信息
    /**
     * Only the value 1 selects Touch.Mode.A in parse; every other value, including the default 0,
     * selects Mode.B.
     */
    private int pointType;
    private int screenWidth;    //屏幕宽
    private int screenHeight;   //屏幕高
    private ArrayList<KeyBean> keys;    //键盘键
    private ArrayList<MotionBean> motions;
    private MouseBean mouse;        //鼠标设置
    private MouseWheelBean wheel;   //鼠标滚轮
    private DirectionBean prodir;
    private DirectionBean mousedir;
    private DirectionBean direction; //方向轮盘
    private ArrayList<CombKeyBean> combKeys;
    /**
     * Starts at 1; parse passes it to the controller service only when it is 1 or 2, so any other
     * value leaves the service's pad type as it was.
     */
    private int abspadType = 1;
    private PadBean pad;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public ArrayList<KeyBean> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<KeyBean> keys) {
        this.keys = keys;
    }

    public ArrayList<MotionBean> getMotions() {
        return motions;
    }

    public void setMotions(ArrayList<MotionBean> motions) {
        this.motions = motions;
    }

    public MouseBean getMouse() {
        return mouse;
    }

    public void setMouse(MouseBean mouse) {
        this.mouse = mouse;
    }

    public MouseWheelBean getWheel() {
        return wheel;
    }

    public void setWheel(MouseWheelBean wheel) {
        this.wheel = wheel;
    }

    public DirectionBean getProdir() {
        return prodir;
    }

    public void setProdir(DirectionBean prodir) {
        this.prodir = prodir;
    }

    public DirectionBean getMousedir() {
        return mousedir;
    }

    public void setMousedir(DirectionBean mousedir) {
        this.mousedir = mousedir;
    }

    public int getAbspadType() {
        return abspadType;
    }

    public void setAbspadType(int abspadType) {
        this.abspadType = abspadType;
    }

    public ArrayList<CombKeyBean> getCombKeys() {
        return combKeys;
    }

    public void setCombKeys(ArrayList<CombKeyBean> combKeys) {
        this.combKeys = combKeys;
    }

    public PadBean getPad() {
        return pad;
    }

    public void setPad(PadBean pad) {
        this.pad = pad;
    }

    public DirectionBean getDirection() {
        return direction;
    }

    public void setDirection(DirectionBean direction) {
        this.direction = direction;
    }


    @Override
    public String toString() {
        return "ParamsBean{" +
                "pointType=" + pointType +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", keys=" + keys +
                ", motions=" + motions +
                ", mouse=" + mouse +
                ", wheel=" + wheel +
                ", prodir=" + prodir +
                ", mousedir=" + mousedir +
                ", direction=" + direction +
                ", combKeys=" + combKeys +
                ", abspadType=" + abspadType +
                ", pad=" + pad +
                ", describe='" + describe + '\'' +
                '}';
    }


    public ParamsBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a new field must go at the same
     * position in both, or every later field is read from the wrong bytes.
     */
    protected ParamsBean(Parcel in) {
        pointType = in.readInt();
        screenWidth = in.readInt();
        screenHeight = in.readInt();
        // A typed list written as null comes back null here, which parse and hasValidData both
        // treat as absent.
        keys = in.createTypedArrayList(KeyBean.CREATOR);
        motions = in.createTypedArrayList(MotionBean.CREATOR);
        // readParcelable uses each bean class's loader to find its CREATOR, and a null written by
        // writeParcelable reads back as null.
        mouse = in.readParcelable(MouseBean.class.getClassLoader());
        wheel = in.readParcelable(MouseWheelBean.class.getClassLoader());
        prodir = in.readParcelable(DirectionBean.class.getClassLoader());
        mousedir = in.readParcelable(DirectionBean.class.getClassLoader());
        direction = in.readParcelable(DirectionBean.class.getClassLoader());
        combKeys = in.createTypedArrayList(CombKeyBean.CREATOR);
        abspadType = in.readInt();
        pad = in.readParcelable(PadBean.class.getClassLoader());
        describe = in.readString();
    }
    
    /**
     * flags are passed on to the nested parcelables, while writeTypedList writes each list element
     * with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pointType);
        dest.writeInt(this.screenWidth);
        dest.writeInt(this.screenHeight);
        dest.writeTypedList(this.keys);
        dest.writeTypedList(this.motions);
        dest.writeParcelable(this.mouse, flags);
        dest.writeParcelable(this.wheel, flags);
        dest.writeParcelable(this.prodir, flags);
        dest.writeParcelable(this.mousedir, flags);
        dest.writeParcelable(this.direction, flags);
        dest.writeTypedList(this.combKeys);
        dest.writeInt(this.abspadType);
        dest.writeParcelable(this.pad, flags);
        dest.writeString(this.describe);
    }
    
    /**
     * Reports 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<ParamsBean> CREATOR = new Creator<ParamsBean>() {
        @Override
        public ParamsBean createFromParcel(Parcel source) { return new ParamsBean(source); }
    
        @Override
        public ParamsBean[] newArray(int size) { return new ParamsBean[size]; }
    };
    
    /**
     * Builds a fresh TouchProfile on every call, so repeated calls produce separate profiles, each
     * bound to the given touch at the end.
     */
    public TouchProfile parse(Touch touch) {
        TouchProfile touchProfile = new TouchProfile();
        // Setting the pad type on the shared ControllerService is a side effect outside the
        // returned profile, applied before any part is parsed.
        if(abspadType == 1 || abspadType == 2) {
            ControllerService.getControllerService().setPadType(abspadType);
        }
        touchProfile.setScreenWidth(screenWidth);
        touchProfile.setScreenHeight(screenHeight);
        // The touch mode is set before the parts are parsed with this touch.
        touch.setT(pointType == 1 ? Touch.Mode.A : Touch.Mode.B);

        //鼠标
        if(mouse != null) {
            touchProfile.mouse = mouse.parse(touch);
        }
        //鼠标滚轮
        if(wheel != null) {
            touchProfile.wheel = wheel.parse(touch);
        }
        if(prodir != null) {
            touchProfile.prodir = prodir.parse(touch);
        }
        if(mousedir != null) {
            touchProfile.mousedir = mousedir.parse(touch);
        }
        //方向轮盘
        if(direction != null) {
            touchProfile.direction = direction.parse(touch);
        }
        //键盘按键
        if(keys != null) {
            // Keys whose parse returns null are skipped; the rest are stored with put under their
            // keycode.
            for (KeyBean key : keys) {
                KeyMapController keyMap = key.parse(touch);
                if(keyMap != null) {
                    touchProfile.keyMaps.put(key.getKeycode(), keyMap);
                }
            }
        }
        if(motions != null) {
            // Same rule as for keys: null controllers are skipped and the rest are stored under
            // the motion id.
            for (MotionBean motion : motions) {
                MotionController controller = motion.parse(touch);
                if(controller != null) {
                    touchProfile.motionMaps.put(motion.getMotionId(), controller);
                }
            }
        }
        //组合键
        if(combKeys != null) {
            // Combination keys are appended with add in the order they appear, skipping any whose
            // parse returns null.
            for (CombKeyBean combKey : combKeys) {
                TapAction tapAction = combKey.parse(touch);
                if(tapAction != null) {
                    touchProfile.tapActions.add(tapAction);
                }
            }
        }
        if(pad != null) {
            touchProfile.pad = pad.parse(touch);
        }
        // Binding comes after every part is assigned, so the profile is attached to the touch only
        // once it is complete.
        touchProfile.bind(touch);
        return touchProfile;
    }

    /**
     * A list counts only when it is non-null and non-empty, and any single non-null part is
     * enough; screen size, pointType, abspadType and describe never count. Example: an empty keys
     * list with mouse set gives true, and all lists empty with all parts null gives false.
     */
    public boolean hasValidData() {
        return (keys != null && keys.size() > 0) ||
                (motions != null && motions.size() > 0) ||
                (mouse != null) ||
                (wheel != null) ||
                (prodir != null) ||
                (mousedir != null) ||
                (direction != null) ||
                (combKeys != null && combKeys.size() > 0) ||
                (pad != null);
    }
}
