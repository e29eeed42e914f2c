/*
 * Only cancelability differs from the base dialog, so the back key cannot dismiss this one.
 */
package com.talnovex.znfl.Tools.Dialog;

/**
 * 强制更新对话框：与 DialogSingleText 相同，但返回键和点空白处都不能关闭。
 */
public class DialogForceUpgrade extends DialogSingleText {

    @Override
    protected boolean isCancelable() {
        return false;
    }
}
