/*
 * Flows visible children into rows: onMeasure and onLayout walk the children in the same order
 * with the same break test, so measuring sizes the group from the rows that layout then places. A
 * child moves to a new row only when it is not the first in its row and its right edge would pass
 * the inner width; the spacing before it counts, its own trailing spacing does not. Children added
 * with other parameter types get zero spacing.
 */
package com.jalrevex.myco.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from left to right and starts a new row when the next child does
 * not fit; each child's LayoutParams give the space to its right and below it.
 */
public class FlowLayout extends ViewGroup
{

	//------------------------------------------------------------------------------------------------------------------
	public FlowLayout(Context context)
	{
		super(context);
	}

	//------------------------------------------------------------------------------------------------------------------
	public FlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Without a width limit everything stays in one row.
		boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		// Inner width for the rows, e.g. a 300 px spec with 10 px padding on each side leaves 280.
		int widthLimit = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;

		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if(child.getVisibility() == View.GONE)
				continue;

			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams params = (LayoutParams)child.getLayoutParams();
			// x > 0 keeps a child wider than the limit alone on its row instead of leaving an
			// empty row; e.g. with limit 280, children 120 wide and spacing 10, two fit (x reaches
			// 260) and the third breaks since 260 + 120 > 280.
			if(wrap && x > 0 && x + child.getMeasuredWidth() > widthLimit)
			{
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// Trailing spacing is left out, so the widest row counts only up to its last child's
			// edge.
			usedWidth = Math.max(usedWidth, x + child.getMeasuredWidth());
			x += child.getMeasuredWidth() + params.horizontalSpacing;
			// Row height includes the vertical spacing, so the last row adds its spacing to the
			// total height too.
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + params.verticalSpacing);
		}

		// resolveSize fits the wanted size into the parent's spec, capping it under AT_MOST and
		// taking the given size under EXACTLY.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
			resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Inner width from the bounds the parent assigned, used for the same break test as in
		// onMeasure.
		int widthLimit = right - left - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;

		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if(child.getVisibility() == View.GONE)
				continue;

			LayoutParams params = (LayoutParams)child.getLayoutParams();
			if(x > 0 && x + child.getMeasuredWidth() > widthLimit)
			{
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			int childLeft = getPaddingLeft() + x;
			int childTop = getPaddingTop() + y;
			// Children keep their measured size; only their position is decided here.
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + params.horizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + params.verticalSpacing);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params)
	{
		// Params of any other type are converted through generateLayoutParams, which keeps the
		// casts in onMeasure and onLayout valid.
		return params instanceof LayoutParams;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		// Zero spacing and wrap_content size for children added without parameters.
		return new LayoutParams(0, 0);
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params)
	{
		// Keeps only the width and height of the given parameters and sets both spacings to zero.
		return new LayoutParams(0, 0, params.width, params.height);
	}

	/**
	 * Size of the child plus the space left free to its right and below it.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		/**
		 * In pixels, added after the child before the next one in its row.
		 */
		public int horizontalSpacing;
		public int verticalSpacing;

		//--------------------------------------------------------------------------------------------------------------
		public LayoutParams(int horizontalSpacing, int verticalSpacing)
		{
			this(horizontalSpacing, verticalSpacing, WRAP_CONTENT, WRAP_CONTENT);
		}

		//--------------------------------------------------------------------------------------------------------------
		public LayoutParams(int horizontalSpacing, int verticalSpacing, int width, int height)
		{
			super(width, height);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}
	}
}
