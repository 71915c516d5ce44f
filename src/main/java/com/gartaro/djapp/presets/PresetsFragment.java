/*
 * One page of ten preset buttons. Button i on page position maps to preset key position*10+i in
 * the project's SparseArray. Selecting a preset clears the selected flag of every preset and marks
 * the chosen one. It then applies the preset to the live fragment and posts a PresetEvent with its
 * overrides. Only user taps record analytics and the last index. A long press opens a rename
 * dialog that saves the preset and the project file. A sticky ProjectLoadedEvent relabels and
 * reselects, and a PresetSelectionEvent for this page selects from outside. Until setProject
 * supplies a host with a project manager, the preset methods return early.
 */
package com.gartaro.djapp.presets;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import buttons.ButtonItem;
import buttons.ButtonListener;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;
import com.gartaro.djapp.dialogs.BaseDialogFragment;

import control.PresetSelectionEvent;

import callback.DialogCallback;

import events.ProjectLoadedEvent;

import app.device.MainHost;

import app.midi.MidiDeviceCallback;

import app.alratro.Preset;

import app.preset.PresetEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.support.DeviceSupport;
import app.support.PreferencesHelper;

public class PresetsFragment
  extends BaseFragment
  implements ButtonListener
{

  // Open Methods

  @Override
  public void onItemClick( DASButtonGroup buttonGroup, ButtonItem buttonItem )
  {
    // The button group changes at once. userSelecting marks the tap as coming from the user, so
    // selectPreset later records analytics.
    buttonGroup.deselectAll();
    buttonItem.setSelected( true );

    userSelecting = true;

    if( buttonGroup.equals( presetButtonGroup ) )
    {
      resetAndSelect( buttonItem );
    }
  }

  @Override
  public void onStart()
  {
    super.onStart();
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

    presetButtonGroup.setListener( this );

    // Without the argument, position stays 0 and this fragment shows the first page.
    if( getArguments() != null && getArguments().containsKey( KEY_POSITION ) )
    {
      position = getArguments().getInt( KEY_POSITION, 0 );
    }
    refreshPresetLabels();

    // The first view creation skips the reselect. Each later one, such as the pager rebuilding
    // this page's view, marks the current preset again.
    if( !firstLoad )
    {
      updateSelection();
    }

    firstLoad = false;
  }

  public void updateSelection()
  {
    // Clearing comes before the project check, so without a project every button appears
    // unselected.
    presetButtonGroup.deselectAll();

    if( project == null || project.getProjectManager() == null )
    {
      return;
    }

    // Keys are global preset indices and are not always contiguous, so the loop walks array
    // positions and reads each key with keyAt.
    SparseArray<Preset> presets = project.getProjectManager().getPresets();

    for( int currentPresentIndex = 0; currentPresentIndex < presets.size(); currentPresentIndex++ )
    {
      Integer index = presets.keyAt( currentPresentIndex );
      // Only presets within this page's ten indices count. On page 1, preset 13 selects
      // button 3.
      if( presets.get( index ).isSelected() && index >= position * 10 && index < position * 10 + 10 )
      {
        presetButtonGroup.selectItem( index - position * 10 );
      }
    }
  }

  @Override
  public void onItemLongPress( DASButtonGroup buttonGroup, ButtonItem buttonItem )
  {
    if( presetButtonGroup.equals( buttonGroup ) )
    {
      // The dialog opens with the button's current label as its text.
      BaseDialogFragment dialog = BaseDialogFragment.newInstance(
        getResources().getString( R.string.dialog_preset_title ),
        getResources().getString( R.string.dialog_preset_hint ),
        buttonItem.getText().toString(),
        getResources().getString( R.string.dialog_fixture_text_negative_button ),
        getResources().getString( R.string.dialog_fixture_text_button_positive ) );

      dialog.setCallback( new DialogCallback()
      {
        @Override
        public void onPositiveClicked()
        {
          String text = dialog.getEditText().getText().toString();

          Preset preset = new Preset();
          // The id is the global index, so button 4 on page 2 gets id "24".
          preset.setId( String.valueOf( buttonItem.getPosition() + position * 10 ) );
          preset.setName( text );

          buttonItem.setText( text );

          SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences( getActivity() );
          // The project file name comes from default shared preferences, and "Project 1.dlm" is
          // used when none is saved.
          String fileName = sharedPreferences.getString( "PREFS_PROJECT_FILE",
                                                         "Project 1.dlm" );

          // Without a project the button label still changes, but nothing is saved.
          if( project != null && project.getProjectManager() != null )
          {
            project.getProjectManager()
              .savePreset( buttonItem.getPosition() + position * 10,
                          preset,
                          project.getLiveFragment() );
            project.getProjectStore().saveProject( fileName, true );
          }
          // userSelecting is not set here, so whether selectPreset records analytics depends on
          // whether the last selection came from a tap or an event.
          buttonGroup.deselectAll();
          buttonItem.setSelected( true );
          resetAndSelect( buttonItem );
          dialog.dismiss();
        }

        @Override
        public void onNegativeClicked()
        {
          dialog.dismiss();
        }
      } );

      dialog.show( getChildFragmentManager(), BaseDialogFragment.TAG );
    }
  }

  @Subscribe( sticky = true )
  public void onEvent( ProjectLoadedEvent e )
  {
    // Labels come first, and then selection. Being sticky, the last ProjectLoadedEvent is also
    // delivered when register runs in onStart.
    refreshPresetLabels();
    updateSelection();
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    ViewGroup rootView;
    if( DeviceSupport.instance.isPhoneMode() )
    {
      rootView = (ViewGroup) inflater.inflate( R.layout.view_pager_presets_item_mobile, container, false );
    }
    else
    {
      rootView = (ViewGroup) inflater.inflate( R.layout.view_pager_presets_item, container, false );
    }
    ButterKnife.bind( this, rootView );
    return rootView;
  }

  @Subscribe
  public void onEvent( final PresetSelectionEvent event )
  {
    if( getActivity() != null )
    {
      Runnable runnable = new Runnable()
      {
        @Override
        public void run()
        {
          int arrayPosition = event.getIndex();
          // Every page receives this event; the page of the preset selects index % 10 on itself,
          // e.g. 27 selects button 7 of page 2.
          if( event.getIndex() / 10 != position )
          {
            return;
          }
          if( event.getIndex() >= 10 )
          {
            arrayPosition = event.getIndex() % 10;
          }
          // Selections from events don't record analytics here. BottomFragment handles the same
          // event and sends those actions itself.
          userSelecting = false;
          presetButtonGroup.deselectAll();
          ( (ButtonItem) presetButtonGroup.getItems().get( arrayPosition ) ).setSelected( true );
          // This applies the preset and posts a PresetEvent just like a tap does.
          resetAndSelect( (ButtonItem) presetButtonGroup.getItems().get( arrayPosition ) );
        }
      };
      // Button and preset changes run on the UI thread, because the default @Subscribe delivers on
      // the posting thread.
      getActivity().runOnUiThread( runnable );
    }
  }

  @Override
  protected void injectDependencies()
  {
    getComponent( getActivity() ).inject( this );
  }

  public void setProject( MainHost project )
  {
    // Until this is called with a host whose project manager is set, updateSelection,
    // refreshPresetLabels, resetAndSelect and selectPreset return early.
    this.project = project;
  }

  // Internal Methods

  private void refreshPresetLabels()
  {
    // Show the project's preset names on this page's buttons

    if( project == null || project.getProjectManager() == null )
    {
      return;
    }

    SparseArray<Preset> presets = project.getProjectManager().getPresets();
    // Keys are page*10 + i, and a missing key leaves that label unchanged.
    for( int currentPresentIndex = 0;
         currentPresentIndex < presetButtonGroup.getItems().size();
         currentPresentIndex++ )
    {
      // A page past the last preset finds no entries and keeps its layout labels.
      Preset preset = presets.get( position * 10 + currentPresentIndex );
      if( preset != null )
      {
        ButtonItem presetItem = (ButtonItem) presetButtonGroup.getItems().get( currentPresentIndex );
        presetItem.setText( preset.getName() );
      }
    }
  }

  /**
   * Clears the flag on presets of every page, not only this one, so at most the newly chosen
   * preset stays selected.
   */
  private void resetAndSelect( ButtonItem buttonItem )
  {
    if( project == null || project.getProjectManager() == null )
    {
      return;
    }

    SparseArray<Preset> presets = project.getProjectManager().getPresets();
    for( int currentPresentIndex = 0; currentPresentIndex < presets.size(); currentPresentIndex++ )
    {
      // This looks up each key's value, which is the same as valueAt, and expects no null values.
      Preset preset = presets.get( presets.keyAt( currentPresentIndex ) );
      preset.setSelected( false );
    }

    selectPreset( buttonItem.getPosition() + position * 10 );
  }

  private void selectPreset( int buttonPosition )
  {
    if( project == null || project.getProjectManager() == null )
    {
      return;
    }

    SparseArray<Preset> presets = project.getProjectManager().getPresets();
    // indexOfKey is negative when no preset exists at that index. A tap on an empty button then
    // leaves every preset unselected, since resetAndSelect already cleared them.
    int currentPresentIndex = presets.indexOfKey( buttonPosition );
    if( currentPresentIndex >= 0 )
    {
      Preset preset = presets.valueAt( currentPresentIndex );
      if( preset != null )
      {
        preset.setSelected( true );
        // The preset is applied to the live fragment before the PresetEvent goes out with its
        // overrides.
        preset.apply( project.getLiveFragment() );
        EventBus.getDefault().post( new PresetEvent( preset.getOverrides() ) );

        if( userSelecting )
        {
          if( getContext() != null )
          {
            // The previous index is read before the write below replaces it, and -1 is reported
            // when none was saved.
            analytics.sendAction( "Unselected Preset",
                                  PreferencesHelper.instance
                                    .getDefaultPreferences( getContext() )
                                    .getInt( DJApplication.lastPresetIndexKey, -1 ) );
          }

          analytics.sendAction( "Selected Preset", buttonPosition );
          PreferencesHelper.instance
            .getDefaultPreferences( getContext() )
            .edit()
            .putInt( DJApplication.lastPresetIndexKey, buttonPosition )
            .apply();
        }
      }
    }
  }

  // Internal Fields

  private static final String KEY_POSITION = "KEY_POSITION";

  private MainHost project;

  /**
   * This is the page number from the arguments. Button i stands for preset position*10+i.
   */
  private Integer position = 0;

  /**
   * This is true only until the end of the first onViewCreated.
   */
  private boolean firstLoad = true;

  private boolean refreshPending = true;

  /**
   * Set to true by taps and false by PresetSelectionEvent, and read in selectPreset to decide on
   * analytics.
   */
  private boolean userSelecting = false;

  // Injected Dependencies

  MidiDeviceCallback analytics;

  @BindView( R.id.presets_das_button_group )
  DASButtonGroup presetButtonGroup;

  // Class Methods

  public static PresetsFragment newInstance( int position )
  {
    // The page number goes in the arguments so onViewCreated can read it back, including when the
    // system recreates the fragment.
    PresetsFragment f = new PresetsFragment();
    Bundle b = new Bundle();
    b.putInt( KEY_POSITION, position );
    f.setArguments( b );
    return f;
  }

}
