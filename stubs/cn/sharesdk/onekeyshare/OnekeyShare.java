// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (a share service, not rebuilt): shares one
// image or file to the chosen platform after the app's callback has set the text. Without the platforms'
// own apps, the content goes to Android's share sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

import java.io.File;
import java.net.URLConnection;

public class OnekeyShare {
    private String platformName;
    private String imagePath;
    private String filePath;
    private ShareContentCustomizeCallback callback;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform platform = new Platform() {
            @Override
            public String getName() {
                return platformName;
            }
        };
        Platform.ShareParams params = new Platform.ShareParams();
        if (callback != null) {
            callback.onShare(platform, params);
        }
        String path = imagePath != null ? imagePath : filePath;
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType(imagePath != null ? "image/*" : URLConnection.guessContentTypeFromName(path))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)))
                .putExtra(Intent.EXTRA_TEXT, params.getText());
        context.startActivity(Intent.createChooser(send, platformName));
    }
}
