package com.landedor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landedor.constants.Constants;
import com.landedor.fragment.Fragment_Landedor;
import com.landedor.fragment.Fragment_PickupDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Called first so the base URL is set and requests left over from the last test are
        // cancelled before anything is sent.
        Host.backend();
        Host.signIn("Ea", "Moe", "1234");
        home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The chip row fills only when the currency list answer arrives; every test below assumes
        // the chips are there.
        assertTrue(Host.idleUntil(() -> chips().size() > 0, 5000));
    }

    /** The currencies to buy, one chosen, the amount in it, Next refused without an amount, then the pickup date. */
    @Test
    public void chooseCurrencyAndAmountThenNext() {
        assertEquals("Order currency", text(R.id.tv_title));
        assertEquals("[EUR, USD, GBP, SEK, NOK]", chips().toString());
        // Before a chip is chosen, the amount's sign shows kroner.
        assertEquals("kr.", text(R.id.tv_currency_sign));
        chip("USD").performClick();
        assertEquals("USD", text(R.id.tv_user_selected_currency));
        assertEquals("United States", text(R.id.tv_country_name));
        // With no amount typed, Next raises the alert and stays on home.
        home.findViewById(R.id.btn_next_keyboard).performClick();
        assertEquals("Please enter an amount.", Host.alert());
        // Tapping the selected currency switches the amount's sign from kroner to the currency,
        // which is why is_in_dkk arrives as "0" below.
        home.findViewById(R.id.tv_user_selected_currency).performClick();
        assertEquals("$", text(R.id.tv_currency_sign));
        Host.keys(home, "250");
        home.findViewById(R.id.btn_next_keyboard).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_PickupDate, 2000));
        Fragment date = Host.screen(home);
        assertEquals("Pickup date", text(R.id.tv_title));
        // The date screen gets the amount, the currency and the kroner flag as string arguments.
        assertEquals("250", date.getArguments().getString(Constants.from_amount));
        assertEquals("USD", date.getArguments().getString(Constants.to_currency));
        assertEquals("0", date.getArguments().getString(Constants.is_in_dkk));
        // Going back restores the chosen currency, its sign and the typed amount on home.
        date.getView().findViewById(R.id.btn_back).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Landedor, 2000));
        assertEquals("USD", text(R.id.tv_user_selected_currency));
        assertEquals("$", text(R.id.tv_currency_sign));
        assertEquals("250", text(R.id.et_calculation));
    }

    /** Keypad amount: grouping, the comma key, one comma, two decimals, nine characters, clearing. */
    @Test
    public void keypadAmountRules() {
        Host.keys(home, "0");
        assertEquals("0", text(R.id.et_calculation));
        // A comma on a lone zero leaves the text unchanged, and the next digits replace the zero:
        // 1234 shows as 1.234, with a dot grouping thousands.
        comma();
        assertEquals("0", text(R.id.et_calculation));
        Host.keys(home, "1234");
        assertEquals("1.234", text(R.id.et_calculation));
        // The second comma is ignored, and of 567 only 56 is kept, since two decimals are allowed.
        comma();
        comma();
        Host.keys(home, "567");
        assertEquals("1.234,56", text(R.id.et_calculation));
        List<String> cleared = new ArrayList<>();
        // Each back arrow removes one character, and the grouping dot goes once fewer than four
        // digits remain: 1.234,56 → 1.234,5 → 1.234, → 1.234 → 123 → 12 → 1 → 0, and a further
        // press stays at 0.
        for (int i = 0; i < 8; i++) {
            home.findViewById(R.id.btn_back_arrow).performClick();
            cleared.add(text(R.id.et_calculation));
        }
        assertEquals("[1.234,5, 1.234,, 1.234, 123, 12, 1, 0, 0]", cleared.toString());
        // Of nine digits, seven fit, because the dots count toward the nine characters; 1.234.567
        // is already nine long, so the comma after it is refused.
        Host.keys(home, "123456789");
        assertEquals("1.234.567", text(R.id.et_calculation));
        comma();
        assertEquals("1.234.567", text(R.id.et_calculation));
    }

    /** A failing currency list is told once, not asked for again and again. */
    @Test
    public void currencyListServerError() {
        Host.backend().failing.add("user/currency_list");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(Host.SERVER_ERROR, Host.alert());
    }

    private void comma() {
        home.findViewById(R.id.tv_comma).performClick();
    }

    /**
     * Gives an empty list while the row is not yet on screen, which is what setUp's wait polls.
     */
    private List<String> chips() {
        List<String> codes = new ArrayList<>();
        ViewGroup row = home.findViewById(R.id.layout_customview);
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            codes.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return codes;
    }

    /**
     * Finds the chip by its position among the chip texts.
     */
    private View chip(String code) {
        ViewGroup row = home.findViewById(R.id.layout_customview);
        return row.getChildAt(chips().indexOf(code));
    }

    /**
     * Reads from the current fragment's view, so after navigation it reads the new screen.
     */
    private String text(int id) {
        return Host.text(Host.screen(home).getView(), id);
    }
}
