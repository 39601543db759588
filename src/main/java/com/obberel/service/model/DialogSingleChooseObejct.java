package com.obberel.service.model;

/**
 * 单选对话框数据模型
 * 
 */
public class DialogSingleChooseObejct {
	/** 选项id */
	public String id;
	/** 选项文本 */
	public String text;
	/** 该项是否被选中 true：选中 false：未选中 */
	public boolean isChecked = false;
}
