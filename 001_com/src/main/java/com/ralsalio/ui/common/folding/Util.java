/*
 * Package-private flags, each true only on one exact API level.
 */
package com.ralsalio.ui.common.folding;

import android.os.Build;

/**
 * Utility class.
 */
public class Util {
     /**
      * Each flag is fixed once, when the class loads.
      */
     final static boolean IS_JBMR2 = Build.VERSION.SDK_INT == 18;
     final static boolean IS_ISC = Build.VERSION.SDK_INT == 14;
     final static boolean IS_GINGERBREAD_MR1 = Build.VERSION.SDK_INT == 10;
}
