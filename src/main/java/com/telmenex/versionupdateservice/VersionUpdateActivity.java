/*
 * Shows a dialog that cannot be dismissed, offering the newer version that VersionUpdateService
 * found. It reads the download Uri, the new version name and the app name from the launching
 * intent. "Update" opens the Uri with ACTION_VIEW. "Cancel" closes the activity, or ends the whole
 * process for the installer manager app.
 */
package com.telmenex.versionupdateservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class VersionUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update);


        Intent intent = getIntent();
        // The service stores this value as a Uri, so it is read back as a Parcelable.
        final Uri content_url = intent.getParcelableExtra(VersionUpdateService.EXTRA_URL);

        // setCancelable(false) blocks the back key, so only the two buttons close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setCancelable(false)
                .setMessage("有新版本" + intent.getStringExtra(VersionUpdateService.EXTRA_APP_VERSION) + "，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // ACTION_VIEW with the download Uri lets the system choose which app opens
                        // it.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(content_url);
                        startActivity(intent);
                        VersionUpdateActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For the installer manager app, declining the update ends the process.
                        // The other app names only close this screen.
                        if(VersionUpdateService.APP_NAME_INSTALL_MANAGER.equals(getIntent().getStringExtra(VersionUpdateService.EXTRA_APP_NAME))){
                            System.exit(0);
                        }else {
                            VersionUpdateActivity.this.finish();
                        }

                    }
                }).create();

        // Together with setCancelable(false), this keeps the dialog open until a button is
        // pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
