/*
 * Groups one nested callback type whose single method receives a result Bundle.
 */
package com.example.segopetlib.library;

import android.os.Bundle;

public interface FragmentListener {

    public interface FragmentResultListener {
        public void onFragmentResult(Bundle resultData);
    }

}
