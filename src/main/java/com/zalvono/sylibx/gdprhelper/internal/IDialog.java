package com.zalvono.sylibx.gdprhelper.internal;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The consent dialog as the button handling sees it. */
public interface IDialog {
    /** The caller's bundle, handed back with the agreement. */
    Bundle getBundle();

    Bundle getArguments();

    FragmentActivity getActivity();

    void dismiss();
}
