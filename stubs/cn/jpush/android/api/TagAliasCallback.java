// Stand-in for the JPush SDK's TagAliasCallback: the answer to JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名和标签的回调
 */
public interface TagAliasCallback {

	/** code 为 0 表示成功 */
	void gotResult(int code, String alias, Set<String> tags);
}
