/*
 * A filter screen with its own title bar, a list and three single-choice filter buttons. onCreate
 * sets the layout, hides the base activity's other title bars and sets the title, cancel and
 * confirm texts. The cancel and confirm texts each hide the soft keyboard when it is showing and
 * then call goback. initBtn then creates SingleSelection, which binds the all, inv and five
 * buttons to OnClickListener instances. Selecting one calls filter with its index and leaves only
 * that button selected.
 */
package com.beldemex.general.terminal.footballLot;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.activity.BaseActivity;

public class FilterActivity extends BaseActivity implements android.view.View.OnClickListener {
    private TextView filterLeft;
    private TextView filterMiddle;
    private TextView filterRight;
    private RelativeLayout filterTitlebar;
    private ListView list;
    private SingleSelection sigleSelection;
    private BetLineAdapter bla;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_filter );
        initView();
        // Must come after setContentView, because SingleSelection looks up its buttons with the
        // activity's findViewById.
        initBtn();
    }

    private void initView() {
        list = (ListView) findViewById( R.id.list );
        initFilterBar();
    }

    private void initBtn() {
        sigleSelection = new SingleSelection();
    }

    /**
     * The three title texts are looked up inside filterTitlebar rather than in the whole content
     * view.
     */
    private void initFilterBar() {
        setNormalTitleBarGone();
        setMainListTitleBarGone();

        filterTitlebar = (RelativeLayout) findViewById( R.id.filterTitlebar );
        filterLeft = (TextView) filterTitlebar.findViewById( R.id.filterLeft );
        filterMiddle = (TextView) filterTitlebar.findViewById( R.id.filterMiddle );
        filterRight = (TextView) filterTitlebar.findViewById( R.id.filterRight );
        filterMiddle.setText( getStringFromResources( R.string.filterTitle ) );
        filterLeft.setText( getStringFromResources( R.string.cancel ) );
        filterRight.setText( getStringFromResources( R.string.confirm ) );
        filterLeft.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                if ( isSoftShowing() ) {
                    hideSoftKeyBorad();
                }

                goback();
            }
        } );
        filterRight.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                if ( isSoftShowing() ) {
                    hideSoftKeyBorad();
                }
                goback();
            }
        } );
    }

    private void initData() {
        bla = new BetLineAdapter( this );
        list.setAdapter( bla );
    }

    @Override
    public void onClick( View v ) {
        int i = v.getId();
    }

    private void filter( int id ) {
    }

    /**
     * Holds the filter buttons. The index into btnAry matches the index into btnID, and
     * OnClickListener uses that index for both arrays.
     */
    class SingleSelection {
        private Button[] btnAry;
        private int[] btnID = { R.id.all, R.id.inv, R.id.five };

        public SingleSelection() {
            initView();
        }

        public void initView() {
            // The fixed size 3 matches btnID's three ids, so adding an id to btnID needs this size
            // raised too.
            btnAry = new Button[3];
            for ( int i = 0 ; i < btnID.length ; i++ ) {
                btnAry[i] = (Button) findViewById( btnID[i] );
                btnAry[i].setOnClickListener( new OnClickListener( i ) );
            }
        }
    }

    /**
     * This inner class shadows the View.OnClickListener name inside FilterActivity. i is the
     * clicked button's position in btnID.
     */
    class OnClickListener implements View.OnClickListener {
        int i;

        public OnClickListener( int i ) {
            this.i = i;
        }

        // Marks only the clicked filter button as selected
        @Override
        public void onClick( View v ) {
            filter( i );
            // Loops over btnID's length but indexes btnAry, so both arrays must stay the same
            // length. For example, clicking inv (i=1) leaves all and five unselected.
            for ( int j = 0 ; j < sigleSelection.btnID.length ; j++ ) {
                if ( j != i ) {
                    sigleSelection.btnAry[j].setSelected( false );
                } else {
                    sigleSelection.btnAry[j].setSelected( true );
                }
            }
        }
    }
}
