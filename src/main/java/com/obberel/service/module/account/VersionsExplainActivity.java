/*
 * Shows the app name followed by the installed version name, taken from this package's
 * PackageManager entry when the activity's views are bound.
 */
package com.obberel.service.module.account;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_versions_explain)
public class VersionsExplainActivity extends BaseActivity {
	@ViewById(R.id.app_version)
	TextView app_version;

	@AfterViews
	void afterViews() {
		setTitle("版本说明");
		setBackListener(imgBack);
		app_version.setText(getVersion());

	}

	/**
	 * Gets versionName for this package and prefixes it with the app_name string, for example
	 * app_name followed by "1.2"; if the lookup throws, only the app name is returned.
	 */
	public String getVersion() {
		String version;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			// 版本名
			version = getString(R.string.app_name) + version;
		} catch (Exception e) {
			version = getString(R.string.app_name);
			e.printStackTrace();
		}
		return version;
	}

}
