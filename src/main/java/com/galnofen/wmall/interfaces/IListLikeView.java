/*
 * Implemented by list screens that can scroll their content back to the top.
 */
package com.galnofen.wmall.interfaces;

public interface IListLikeView {
    void scrollToTop();
}
