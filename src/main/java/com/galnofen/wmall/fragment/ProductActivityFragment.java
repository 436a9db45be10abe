/*
 * Empty fragment subclassing BaseFragment, adding no members or behavior of its own.
 */
package com.galnofen.wmall.fragment;

public class ProductActivityFragment extends BaseFragment{
}
