/*
 * setItems keeps the child TextViews and only adds or removes them at the end, tags each with its
 * item, then fills texts and backgrounds. refreshTimes and refreshStates can later redraw from
 * those tags alone. Measuring and layout share one grid of square cells: columns = width /
 * bubbleSize, at least one, each cell width / columns pixels wide.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.schedule.ScheduleItem;

/**
 * The bubbles of the logging tab, one per category, scheduled activity or task group, set out in
 * rows as wide as the view allows. Each bubble shows its name and logged time; a running one is
 * coloured. The listeners get the bubble view, whose tag is its item.
 */
public final class LoggingView extends ViewGroup
{
    /**
     * The smallest cell side, 96 dp in pixels: 288 at density 3.
     */
    public final int bubbleSize;
    /**
     * Read only when setItems creates a bubble, so bubbles made earlier keep the listeners they
     * were given.
     */
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    /**
     * Compared by identity in refreshStates, where its grey outranks the running colour.
     */
    public ScheduleItem selected;

    public LoggingView( final Context context, final AttributeSet attrs )
    {
        super( context, attrs );
        bubbleSize = Math.round( 96 * context.getResources().getDisplayMetrics().density );
    }

    public void setItems( final List<? extends ScheduleItem> items )
    {
        // Surplus views go from the end, so the kept ones stay in place and are retagged below.
        while( getChildCount() > items.size() ) {
            removeViewAt( getChildCount() - 1 );
        }
        while( getChildCount() < items.size() ) {
            final TextView bubble = new TextView( getContext() );
            bubble.setGravity( Gravity.CENTER );
            bubble.setMaxLines( 3 );
            bubble.setOnClickListener( clickListener );
            bubble.setOnLongClickListener( longClickListener );
            addView( bubble );
        }
        for( int i = 0; i < items.size(); i++ ) {
            getChildAt( i ).setTag( items.get( i ) );
        }
        refreshTimes();
        refreshStates();
    }

    public View findBubble( final ScheduleItem item )
    {
        for( int i = 0; i < getChildCount(); i++ ) {
            // Identity, not equals: only the same item object finds its bubble, and no match gives
            // null.
            if( getChildAt( i ).getTag() == item ) {
                return getChildAt( i );
            }
        }
        return null;
    }

    public void refreshTimes()
    {
        for( int i = 0; i < getChildCount(); i++ ) {
            final TextView bubble = (TextView)getChildAt( i );
            final ScheduleItem item = (ScheduleItem)bubble.getTag();
            // Every child must hold a ScheduleItem tag, which setItems gives each one.
            bubble.setText( item.getLabel() + "\n" + item.getElapsedText() );
        }
    }

    public void refreshStates()
    {
        for( int i = 0; i < getChildCount(); i++ ) {
            final View bubble = getChildAt( i );
            final ScheduleItem item = (ScheduleItem)bubble.getTag();
            bubble.setBackgroundColor( item == selected ? Color.LTGRAY
                                       : item.isActive() ? 0x6633B5E5 : Color.TRANSPARENT );
        }
    }

    public int getColumns()
    {
        // The same formula as onMeasure, so layout follows the grid that was measured.
        return Math.max( 1, getMeasuredWidth() / bubbleSize );
    }

    @Override
    protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec )
    {
        final int width = MeasureSpec.getSize( widthMeasureSpec );
        // Width 1080 with bubbleSize 288 gives 3 columns of 360-pixel cells; any width below
        // bubbleSize, even 0, still gives one column.
        final int columns = Math.max( 1, width / bubbleSize );
        final int cell = width / columns;
        final int spec = MeasureSpec.makeMeasureSpec( cell, MeasureSpec.EXACTLY );
        for( int i = 0; i < getChildCount(); i++ ) {
            getChildAt( i ).measure( spec, spec );
        }
        // Rounds up: 7 bubbles in 3 columns need (7 + 2) / 3 = 3 rows, a height of 1080.
        final int rows = ( getChildCount() + columns - 1 ) / columns;
        setMeasuredDimension( width, rows * cell );
    }

    @Override
    protected void onLayout( final boolean changed, final int l, final int t, final int r,
                             final int b )
    {
        final int columns = getColumns();
        final int cell = getMeasuredWidth() / columns;
        for( int i = 0; i < getChildCount(); i++ ) {
            // Row by row: child 4 of 3 columns goes to column 1, row 1, at (360, 360).
            final int left = ( i % columns ) * cell;
            final int top = ( i / columns ) * cell;
            getChildAt( i ).layout( left, top, left + cell, top + cell );
        }
    }
}
