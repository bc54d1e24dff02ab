/*
 * Inflates two of the module's layouts in a plain AppCompatActivity and checks that data binding
 * links each view id to its field, once through DataBindingUtil.bind on an inflated view and once
 * through DataBindingUtil.inflate.
 */
package dormetro.iotviewapp.main;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dormetro.iotviewapp.main.databinding.MasterActStreamBinding;
import dormetro.iotviewapp.main.databinding.MasterDialogEquipmentMenuBinding;

@RunWith(RobolectricTestRunner.class)
public class MainBindingsTest {

    @Test
    public void mainLayoutsResolveToTheirBindingsThroughTheMainMapper() {
        // A set-up activity gives the inflater an activity context rather than the bare
        // application.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity.class).setup().get());

        // As DialogDeviceMenu binds its menu: an inflated view, then DataBindingUtil.bind.
        View menu = inflater.inflate(R.layout.master_dialog_equipment_menu, null, false);
        MasterDialogEquipmentMenuBinding menuBinding = DataBindingUtil.bind(menu);
        assertSame(menu.findViewById(R.id.first_button), menuBinding.firstButton);
        assertSame(menu.findViewById(R.id.cancel_button), menuBinding.cancelButton);

        // As a screen gets its binding: DataBindingUtil inflates the live view's layout.
        MasterActStreamBinding stream = DataBindingUtil.inflate(inflater, R.layout.master_act_stream, null, false);
        // The layout's root view is itself the clStreamRoot field.
        assertSame(stream.getRoot(), stream.clStreamRoot);
        assertSame(stream.getRoot().findViewById(R.id.n_player), stream.player);
        assertSame(stream.getRoot().findViewById(R.id.play_control_seek), stream.seekBar);
    }
}
