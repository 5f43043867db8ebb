/*
 * Single-method callback; ColorFlash passes one to Utils.clickedEffect and finishes inside
 * onSuccess.
 */
package com.fenbetra.flashlight;

interface ResponseListener {
     void onSuccess();
}
