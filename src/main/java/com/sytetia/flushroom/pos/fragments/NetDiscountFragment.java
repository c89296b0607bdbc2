/*
 * Empty Fragment subclass with no view or behaviour of its own.
 */
package com.sytetia.flushroom.pos.fragments;

import androidx.fragment.app.Fragment;

public class NetDiscountFragment extends Fragment {
}
