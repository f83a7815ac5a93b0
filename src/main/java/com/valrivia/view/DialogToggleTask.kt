/*
 * Runnable that shows or dismisses one dialog, checking isShowing first so repeated posts with the
 * same flag change nothing.
 */
package com.valrivia.view

import android.app.Dialog

internal class DialogToggleTask(private val show:Boolean, private val dialog: Dialog): Runnable {
    override fun run() {
        if(show){
            if(!dialog.isShowing){
                dialog.show()
            }
        }else{
            if(dialog.isShowing){
                dialog.dismiss()
            }
        }
    }
}
