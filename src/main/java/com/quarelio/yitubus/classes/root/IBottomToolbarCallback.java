/*
 * Carries a bottom tool bar tap; RootActivity maps the index to a pager page.
 */
package com.quarelio.yitubus.classes.root;

public interface IBottomToolbarCallback {
    void onToolBarClick(int Index);
}
