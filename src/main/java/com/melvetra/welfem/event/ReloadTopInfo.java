/*
 * Empty class with no state; only the type of an instance carries meaning.
 */
package com.melvetra.welfem.event;

public class ReloadTopInfo {
    public ReloadTopInfo(){
    }
}
