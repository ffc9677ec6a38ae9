package com.melvivan.activity;

import static com.melvivan.PadRig.await;
import static com.melvivan.PadRig.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvivan.PadRig;
import com.melvivan.R;
import com.melvivan.bean.FunctionKeySqlBean;
import com.melvivan.util.FunctionKeyDatabase;
import com.solrira.controller.ControllerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.gamepad.Gamepad;

@RunWith(RobolectricTestRunner.class)
public class FunctionKeysTest {
    private Application app;
    private Gamepad pad;

    @Before
    public void connectAPad() throws Exception {
        app = PadRig.start();
        pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        await(() -> ControllerService.getControllerService().getControllerCount() == 1);
    }

    /** The screen FunctionKey opens for its row. */
    private <T> T open(int rowIndex, Class<T> type) {
        FunctionKey menu = Robolectric.buildActivity(FunctionKey.class).setup().get();
        row((RecyclerView) menu.findViewById(R.id.recycle), rowIndex).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) type, next).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void tap(int key) {
        pad.press(key);
        pad.release(key);
    }

    @Test
    public void customFunctionKeyIsNamedByThePadStoredAndDeleted() throws Exception {
        FunctionSetting screen = open(0, FunctionSetting.class);
        RecyclerView custom = (RecyclerView) screen.findViewById(R.id.custom_setting);
        row(custom, 0).performClick();                       // the add tile: a placeholder appears
        assertEquals("添加键", text(custom, 0, R.id.setting_name));
        row(custom, 1).performClick();                       // no key pressed: nothing is stored
        assertTrue(FunctionKeyDatabase.getCustomFunctionKeys().isEmpty());
        assertEquals(2, custom.getAdapter().getItemCount());

        tap(4);
        await(() -> !"添加键".equals(text(custom, 0, R.id.setting_name)));
        String name = text(custom, 0, R.id.setting_name);
        row(custom, 1).performClick();
        List<FunctionKeySqlBean> stored = FunctionKeyDatabase.getCustomFunctionKeys();
        assertEquals(1, stored.size());
        assertEquals(name, stored.get(0).getName());
        tap(4);                                              // the same key again: refused
        await(() -> "已添加过的键".equals(text(custom, 1, R.id.setting_name)));
        row(custom, 2).performClick();
        assertEquals(1, FunctionKeyDatabase.getCustomFunctionKeys().size());

        FunctionSetting again = open(0, FunctionSetting.class);
        RecyclerView reopened = (RecyclerView) again.findViewById(R.id.custom_setting);
        assertEquals(name, text(reopened, 0, R.id.setting_name));
        row(reopened, 0).findViewById(R.id.function_delete).performClick();
        assertTrue(FunctionKeyDatabase.getCustomFunctionKeys().isEmpty());
    }

    @Test
    public void mappingAndTwoKeyCombinationAreStoredAndDeleted() throws Exception {
        MappingFunction screen = open(1, MappingFunction.class);
        RecyclerView single = (RecyclerView) screen.findViewById(R.id.mapping_recycle);
        row(single, 0).performClick();
        tap(5);
        await(() -> !"添加键".equals(text(single, 0, R.id.setting_name)));
        String single1 = text(single, 0, R.id.setting_name);
        row(single, 1).performClick();
        assertEquals(single1, FunctionKeyDatabase.getCustomMappingKeys().get(0).getName());

        RecyclerView twoKeys = (RecyclerView) screen.findViewById(R.id.mapping_recycle_twoKey);
        row(twoKeys, 0).performClick();                      // placeholder row of a combination
        tap(6);
        await(() -> !"点击设置".equals(text(twoKeys, 0, R.id.relevance_key)));
        row(twoKeys, 0).findViewById(R.id.function_key).performClick();   // pick the function key
        RecyclerView choices = (RecyclerView) screen.popupWindow.getContentView().findViewById(R.id.recycle_view);
        String function = text(choices, 0, R.id.two_key_name);
        row(choices, 0).performClick();
        row(twoKeys, 1).performClick();
        List<FunctionKeySqlBean> pairs = FunctionKeyDatabase.getTwoKeyMappings();
        assertEquals(1, pairs.size());
        assertEquals(function, FunctionKeyDatabase.getKeyName(pairs.get(0).getRelevancekey()));

        MappingFunction again = open(1, MappingFunction.class);
        RecyclerView reopened = (RecyclerView) again.findViewById(R.id.mapping_recycle_twoKey);
        assertEquals(function, text(reopened, 0, R.id.function_key));
        row(reopened, 0).findViewById(R.id.two_key_delete).performClick();
        RecyclerView singles = (RecyclerView) again.findViewById(R.id.mapping_recycle);
        row(singles, 0).findViewById(R.id.function_delete).performClick();
        assertTrue(FunctionKeyDatabase.getTwoKeyMappings().isEmpty());
        assertTrue(FunctionKeyDatabase.getCustomMappingKeys().isEmpty());
    }

    @Test
    public void storedCombinationsAreDeletedOneAfterAnother() throws Exception {
        FunctionKeyDatabase.setTwoKeyMapping(5, 7);
        FunctionKeyDatabase.setTwoKeyMapping(6, 7);
        MappingFunction screen = open(1, MappingFunction.class);
        android.view.ViewGroup rows = (android.view.ViewGroup) screen.findViewById(R.id.wrapLayout);
        assertEquals(2, rows.getChildCount());

        rows.getChildAt(0).findViewById(R.id.two_key_delete).performClick();
        rows.getChildAt(0).findViewById(R.id.two_key_delete).performClick();

        assertEquals(0, rows.getChildCount());
        assertTrue(FunctionKeyDatabase.getTwoKeyMappings().isEmpty());
    }
}
