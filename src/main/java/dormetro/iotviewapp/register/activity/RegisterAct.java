package dormetro.iotviewapp.register.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import libp.camera.tool.UtilSharedPre;

import dormetro.iotviewapp.register.R;
import dormetro.iotviewapp.register.fragment.RegisterSmsFragment;
import dormetro.iotviewapp.register.fragment.RegisterWithPassFragment;
import dormetro.iotviewapp.register.ui.country.DialogCountry;

/**
 * Login and registration: hosts the register fragments' navigation graph (login by password
 * first; login or registration by verify code; the new user's password) and the country dialog
 * they share. A login opens the main route and finishes this screen.
 */
@Route(path = "/register/LoginAc")
public class RegisterAct extends AppCompatActivity {

    /** The terms and the privacy policy are accepted; POLICY_CHECK keeps it once a submit passes. */
    public static boolean policyChecked;
    /** The policy dialog may still be offered while this screen is open. */
    public static boolean sPrimaryFlag;
    /** The location permission may still be asked for while this screen is open. */
    public static boolean sSecondaryFlag;

    private DialogCountry countryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        policyChecked = UtilSharedPre.getBoolean("POLICY_CHECK", false);
        sPrimaryFlag = true;
        sSecondaryFlag = true;
        // Before the fragments: the login screen looks up a located country in the dialog's list
        countryDialog = new DialogCountry(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);
    }

    public DialogCountry getCountryDialog() {
        return countryDialog;
    }

    public void showCountryDialog() {
        countryDialog.setOnResult(this::onCountrySelected);
        if (!countryDialog.isAdded()) {
            countryDialog.show(getSupportFragmentManager(), DialogCountry.class.getName());
        }
    }

    /** Hands the chosen country (Chinese name, English name, dial code, continent) to the page shown. */
    private void onCountrySelected(Object... country) {
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.rl_register_content);
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        if (page instanceof RegisterSmsFragment) {
            ((RegisterSmsFragment) page).updateCountry((String) country[0], (String) country[1], (String) country[2], (String) country[3]);
        } else if (page instanceof RegisterWithPassFragment) {
            ((RegisterWithPassFragment) page).setCountry((String) country[0], (String) country[1], (String) country[2]);
        }
    }
}
