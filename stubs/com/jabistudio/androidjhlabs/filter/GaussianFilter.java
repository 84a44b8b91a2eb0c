// Stand-in for the Android port of the JH Labs filters (not served here): the same Gaussian blur
// on an ARGB pixel array, handed on to com.jhlabs.image.GaussianFilter (com.jhlabs:filters).
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.Kernel;

public class GaussianFilter extends com.jhlabs.image.GaussianFilter {
    /** Blurs width x height pixels and returns them in a new array; the input is left as it was. */
    public int[] filter(int[] src, int width, int height) {
        int[] transposed = new int[width * height];
        int[] dst = src.clone();
        if (radius > 0) {
            Kernel kernel = makeKernel(radius);
            convolveAndTranspose(kernel, src, transposed, width, height, alpha, CLAMP_EDGES);
            convolveAndTranspose(kernel, transposed, dst, height, width, alpha, CLAMP_EDGES);
        }
        return dst;
    }
}
