/*
 * Lets a host show or hide its floating action button on request.
 */
package com.galnofen.wmall.interfaces;

public interface IFABProvider {
    void showFab();

    void hideFab();
}
