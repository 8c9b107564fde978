/** Stand-in for MPAndroidChart's ViewPortHandler (not served): the chart's zoom matrix and the
 *  minimum scales it is held to. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix matrix = new Matrix();
    private float minScaleX = 1f, minScaleY = 1f;

    public void setMinimumScaleX(float s) { minScaleX = Math.max(s, 1f); refresh(new Matrix(matrix), null, false); }
    public void setMinimumScaleY(float s) { minScaleY = Math.max(s, 1f); refresh(new Matrix(matrix), null, false); }

    /** Takes the new matrix, scales held to their minimums; invalidates the chart if asked. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        v[Matrix.MSCALE_X] = Math.max(v[Matrix.MSCALE_X], minScaleX);
        v[Matrix.MSCALE_Y] = Math.max(v[Matrix.MSCALE_Y], minScaleY);
        matrix.setValues(v);
        if (invalidate && chart != null) chart.invalidate();
        newMatrix.set(matrix);
        return newMatrix;
    }

    public Matrix getMatrixTouch() { return matrix; }

    public float getScaleX() {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }
}
