package com.melvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvivan.R;
import com.melvivan.adapter.FunctionAdapter;
import com.melvivan.bean.FunctionKeyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Three fixed entries whose type numbers 1 to 3 drive onFunctionClick. Type 1 opens
 * FunctionSetting; types 2 and 3 both open MappingFunction and differ only in the "type" extra.
 */
public class FunctionKey extends RightInLeftOutActivity implements FunctionAdapter.OnFunctionClickListener {

    private RecyclerView recyclerView;
    private FunctionAdapter adapter;
    private List<FunctionKeyBean> keyBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_key);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        FunctionKeyBean functionKeyBean1 = new FunctionKeyBean(getString(R.string.setting_key_function_key), 1);
        FunctionKeyBean functionKeyBean2 = new FunctionKeyBean(getString(R.string.setting_key_mapping_key), 2);
        FunctionKeyBean functionKeyBean3 = new FunctionKeyBean(getString(R.string.setting_key_mouse_key), 3);
        keyBeans.add(functionKeyBean1);
        keyBeans.add(functionKeyBean2);
        keyBeans.add(functionKeyBean3);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FunctionAdapter(keyBeans, this);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
    }

    public void goBack(View view) {
        this.finish();
    }

    @Override
    public void onFunctionClick(FunctionKeyBean functionKeyBean) {
        // Any other type does nothing.
        switch (functionKeyBean.getType()) {
            case 1:
                Intent intent1 = new Intent(FunctionKey.this, FunctionSetting.class);
                // FunctionSetting reads "name" as its title and "type" as functionType, so these
                // keys must match there.
                intent1.putExtra("type", functionKeyBean.getType());
                intent1.putExtra("name", functionKeyBean.getName());
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(FunctionKey.this, MappingFunction.class);
                intent2.putExtra("type", functionKeyBean.getType());
                intent2.putExtra("name", functionKeyBean.getName());
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(FunctionKey.this, MappingFunction.class);
                intent3.putExtra("type", functionKeyBean.getType());
                intent3.putExtra("name", functionKeyBean.getName());
                startActivity(intent3);
                break;
        }
    }
}
