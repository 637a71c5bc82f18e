package com.ralsalio.print;

/**
 * Printing support for the document screens. A screen keeps one instance for its lifetime.
 */
public class CustomPrinting {

    private CustomPrinting() {
    }

    public static CustomPrinting newInstance() {
        return new CustomPrinting();
    }
}
