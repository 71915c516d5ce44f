/*
 * Shows the preset pages, ten presets per page. Phone mode uses a vertical pager with a vertical
 * indicator, and other devices use a horizontal pager with a circle indicator. Both pagers share
 * one PresetsPagerAdapter built with the hosting MainHost. Between onStart and onStop the fragment
 * is on EventBus. A PresetSelectionEvent scrolls to the preset's page, records unselected and
 * selected analytics, and saves the new index as the last preset. Changing pages asks that page's
 * existing PresetsFragment to redraw its selection.
 */
package com.gartaro.djapp.presets;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.gartaro.djapp.utils.VerticalPagerIndicator;

import control.PresetSelectionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import app.device.MainHost;

import me.relex.circleindicator.CircleIndicator;

import app.midi.MidiDeviceCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.brarator.PresetsPagerAdapter;

import app.support.DeviceSupport;
import app.support.PreferencesHelper;

public class BottomFragment
  extends BaseFragment
{

  // Constructors

  public BottomFragment()
  {
    // Logs every construction under the DEBUG_DJ_APP tag.
    Log.d( "DEBUG_DJ_APP", "Create BottomFragment" );
  }

  // Open Methods

  @Override
  public void onStart()
  {
    super.onStart();
    // This is paired with the unregister in onStop. The fragment gets PresetSelectionEvents only
    // while started, so a selection made while it is stopped does not move the pager.
    EventBus.getDefault().register( this );
  }

  @Override
  public void onStop()
  {
    super.onStop();
    EventBus.getDefault().unregister( this );
  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    super.onViewCreated( view, savedInstanceState );

    // listener was set in onAttach, which the fragment lifecycle runs before onCreateView and
    // onViewCreated, so the adapter gets the attached host.
    pagerAdapter = new PresetsPagerAdapter( getChildFragmentManager(), listener );
    // The same mode check picks the layout in onCreateView. Only the matching pager and indicator
    // are used here, and the other optional bindings may be null.
    if( DeviceSupport.instance.isPhoneMode() )
    {
      vpVerticalPresets.setAdapter( pagerAdapter );
      // A limit of 1 keeps one page on each side of the current page alive.
      vpVerticalPresets.setOffscreenPageLimit( 1 );
      ciPresetsVertical.setVerticalViewPager( vpVerticalPresets );
      vpVerticalPresets.setOnPageChangeListener( pageChangeListener );
      vpVerticalPresets.setCurrentItem( 0 );
    }
    else
    {
      vpPresets.setAdapter( pagerAdapter );
      vpPresets.setOffscreenPageLimit( 1 );
      ciPresets.setViewPager( vpPresets );
      // The circle indicator redraws its dots when the adapter reports a data change.
      pagerAdapter.registerDataSetObserver( ciPresets.getDataSetObserver() );
      vpPresets.addOnPageChangeListener( pageChangeListener );
      vpPresets.setCurrentItem( 0 );
    }
  }

  @Override
  public void onAttach( Context context )
  {
    super.onAttach( context );
    try
    {
      // A host that isn't a MainHost fails on attach with a new ClassCastException that carries
      // the context's text.
      listener = (MainHost) context;
    } catch( ClassCastException e )
    {
      throw new ClassCastException(
        context.toString() + " must implement OnFragmentInteractionListener" );
    }
  }

  @Subscribe
  public void onEvent( final PresetSelectionEvent e )
  {
    // Without an activity, such as after detach, the event is dropped.
    if( getActivity() != null )
    {
      Runnable runnable = new Runnable()
      {
        @Override
        public void run()
        {
          if( DeviceSupport.instance.isPhoneMode() )
          {
            // The page is the integer quotient, so index 23 scrolls to page 2 and index 7 to page
            // 0.
            vpVerticalPresets.setCurrentItem( e.getIndex() / 10 );
          }
          else
          {
            vpPresets.setCurrentItem( e.getIndex() / 10 );
          }

          if( getContext() != null )
          {
            // The stored index is read before it is overwritten below, so "Unselected Preset"
            // reports the previous selection. It reports -1 when none was saved yet.
            analytics.sendAction( "Unselected Preset",
                                  PreferencesHelper.instance
                                    .getDefaultPreferences( getContext() )
                                    .getInt( DJApplication.lastPresetIndexKey, -1 ) );
          }

          analytics.sendAction( "Selected Preset", e.getIndex() );
          if( getContext() != null )
          {
            // apply() writes asynchronously. This index becomes the "Unselected Preset" value of
            // the next selection here or in PresetsFragment.
            PreferencesHelper.instance
              .getDefaultPreferences( getContext() )
              .edit()
              .putInt( DJApplication.lastPresetIndexKey, e.getIndex() )
              .apply();
          }
        }
      };
      // EventBus's default @Subscribe delivers on the posting thread, and pager changes must run
      // on the UI thread.
      getActivity().runOnUiThread( runnable );
    }
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    View rootView;

    if( DeviceSupport.instance.isPhoneMode() )
    {
      rootView = inflater.inflate( R.layout.bottom_fragment_mobile, container, false );
    }
    else
    {
      rootView = inflater.inflate( R.layout.bottom_fragment, container, false );
    }

    // ButterKnife fills the @BindView fields from the inflated layout through
    // BottomFragment_ViewBinding.
    ButterKnife.bind( this, rootView );

    return rootView;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    // The host reference is dropped when the fragment leaves its activity.
    listener = null;
  }

  @Override
  protected void injectDependencies()
  {
    getComponent( getActivity() ).inject( this );
  }

  public void setPresetsTipsVisible( boolean visible )
  {
    // GONE removes the tips from the layout instead of only hiding them.
    tvPresetsTips.setVisibility( ( visible ) ?
                                   ( View.VISIBLE ) :
                                   ( View.GONE ) );
  }

  // Inner Classes

  ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
  {

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
    {
      // not used
    }

    @Override
    public void onPageSelected( int position )
    {
      // getExistingFragment may return null for a page that has no fragment yet. The cast needs
      // every page to be a PresetsFragment. updateSelection re-reads the presets' selected flags,
      // so the shown page marks the current preset.
      PresetsFragment pf = (PresetsFragment) pagerAdapter.getExistingFragment( position );
      if( pf != null )
      {
        pf.updateSelection();
      }
    }

    @Override
    public void onPageScrollStateChanged( int state )
    {
      // not used
    }
  };

  // Internal Fields

  private MainHost listener;

  /**
   * Created in onViewCreated and read by pageChangeListener.
   */
  private PresetsPagerAdapter pagerAdapter;

  // Injected Dependencies

  @BindView( R.id.circle_indicator_vertical_preset_bottom_fragment )
  VerticalPagerIndicator ciPresetsVertical;

  @BindView( R.id.bottom_fragment_tv_presets_tips )
  TextView tvPresetsTips;

  @BindView( R.id.preset_vp_vertical_bottom_fragment )
  VerticalViewPager vpVerticalPresets;

  @BindView( R.id.preset_vp_bottom_fragment )
  ViewPager vpPresets;

  /**
   * This is not a view binding. BottomFragmentInjector.setAnalytics assigns it, and onEvent uses
   * it without a null check.
   */
  MidiDeviceCallback analytics;

  @BindView( R.id.circle_indicator_preset_bottom_fragment )
  CircleIndicator ciPresets;

  // Class Methods

  public static BottomFragment newInstance()
  {
    // Takes no arguments, unlike PresetsFragment.newInstance.
    return new BottomFragment();
  }

}
