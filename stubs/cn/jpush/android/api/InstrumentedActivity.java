// Stand-in for the JPush SDK's InstrumentedActivity: the Activity base class the app's splash
// screen extends. The stand-in gathers no statistics, so it is a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

/**
 * 极光推送统计用的 Activity 基类
 */
public class InstrumentedActivity extends Activity {
}
