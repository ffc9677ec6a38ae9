package com.melvivan.activity.leupgrade;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.activity.BaseActivity;
import com.melvivan.activity.leupgrade.bytes.ByteUtils;
import com.solrira.bluetooth_ble.sglle_upgrade.BluetoothLeService;
import com.solrira.utils.MelvivanLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Firmware update step 2: writes the image to the boot device that SglLeUpgradeAty connected, over
 * BluetoothLeService. The boot loader takes the image's identity (header bytes 4..11: version,
 * length in 4-byte words, id) on the identify characteristic, then the image in 16-byte blocks on
 * the block characteristic, each prefixed with its index (2 bytes, low byte first); each block
 * goes out once the previous write has finished.
 */
public class FwUpdateActivity extends BaseActivity {
    static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID IMAGE_IDENTIFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID IMAGE_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    private static final String TAG = "FwUpdateActivity";
    private static final int BLOCK_SIZE = 16;

    private TextView statusView;
    private ProgressBar progressBar;
    private BluetoothGattCharacteristic identifyChar;
    private BluetoothGattCharacteristic blockChar;
    private byte[] image;
    private int blockCount;
    private int nextBlock;
    private boolean writing;

    /** Called with the application context, hence a new task. */
    public static void start(Context context, String binPath) {
        Intent intent = new Intent(context, FwUpdateActivity.class);
        intent.putExtra("binpath", binPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fw_update;
    }

    @Override
    public void initViews() {
        statusView = (TextView) findView(R.id.fw_status);
        progressBar = (ProgressBar) findView(R.id.fw_progress);
    }

    @Override
    public void initData() {
        BluetoothLeService bleService = BluetoothLeService.getInstance();
        List<BluetoothGattService> services = bleService == null ? null : bleService.getSupportedGattServices();
        if (services != null) {
            for (BluetoothGattService service : services) {
                if (OAD_SERVICE.equals(service.getUuid())) {
                    identifyChar = service.getCharacteristic(IMAGE_IDENTIFY);
                    blockChar = service.getCharacteristic(IMAGE_BLOCK);
                }
            }
        }
        try {
            image = Files.readAllBytes(new File(getIntent().getStringExtra("binpath")).toPath());
        } catch (IOException | RuntimeException e) {
            MelvivanLog.e(TAG, "image: " + e);
        }
        if (identifyChar == null || blockChar == null || image == null || image.length < 12) {
            statusView.setText(R.string.fw_update_failed);
            return;
        }
        blockCount = ByteUtils.combineBytes(image[7], image[6]) * 4 / BLOCK_SIZE;
        progressBar.setMax(blockCount);
        registerReceiver(writeReceiver, new IntentFilter(BluetoothLeService.ACTION_DATA_WRITE));
        writing = true;
        statusView.setText(R.string.fw_updating);
        identifyChar.setValue(Arrays.copyOfRange(image, 4, 12));
        if (!bleService.writeCharacteristic(identifyChar)) {
            statusView.setText(R.string.fw_update_failed);
        }
    }

    private final BroadcastReceiver writeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothLeService.EXTRA_STATUS, 0) != 0) {
                statusView.setText(R.string.fw_update_failed);
                return;
            }
            if (nextBlock < blockCount) {
                writeBlock(nextBlock++);
            } else {
                statusView.setText(R.string.fw_update_done);
                BluetoothLeService.getInstance().disconnect();
            }
        }
    };

    private void writeBlock(int index) {
        byte[] block = new byte[2 + BLOCK_SIZE];
        Arrays.fill(block, (byte) 0xFF);
        block[0] = (byte) index;
        block[1] = (byte) (index >> 8);
        int from = index * BLOCK_SIZE;
        if (from < image.length) {
            System.arraycopy(image, from, block, 2, Math.min(BLOCK_SIZE, image.length - from));
        }
        blockChar.setValue(block);
        progressBar.setProgress(index + 1);
        if (!BluetoothLeService.getInstance().writeCharacteristic(blockChar)) {
            statusView.setText(R.string.fw_update_failed);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (writing) {
            unregisterReceiver(writeReceiver);
        }
    }
}
