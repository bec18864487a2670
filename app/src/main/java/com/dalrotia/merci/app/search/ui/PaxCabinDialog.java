/*
 * Shows a dialog for either passenger counts or cabin choice, picked by the "mode" argument, and
 * hands the choice back through the target fragment's onActivityResult. newInstance packs every
 * input into the arguments Bundle, and onCreateDialog reads them back to build the view. In
 * passenger mode each row's plus and minus listeners change the PaxTypeObject entries held in the
 * paxTypes field. The plus check totals all rows in that same list, so the rows share one limit.
 * Neither mode adds a negative button, and a result is sent only on OK or on a cabin tap.
 */
package com.dalrotia.merci.app.search.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.LocalizedStrings;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.session.JsonParser;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.utilities.ViewUtils;

import java.util.ArrayList;

/**
 * Passenger and cabin choice. In "PASSENGER_SELECTION" each passenger type has a count with minus
 * and plus (adults never below the given adult count, the total never above the maximum, disabled
 * types stay at 0) and the extra passenger information as check boxes; done returns
 * "PAX_TYPE_OBJECT" and "PAX_EXTRA_INFO_OBJ". In "CABIN_SELECTION" the offered cabins (only the
 * deal's codes when given) are listed and a choice returns "CABIN_CLASS_OBJ". The dialog works on
 * copies, so cancelling changes nothing.
 */
public class PaxCabinDialog extends DialogFragment {

    /**
     * Kept as a field because every row's plus listener counts the whole list, and OK sends it
     * back.
     */
    private ArrayList<PaxTypeObject> paxTypes;
    /**
     * Each check box listener toggles its own entry in this list, and the OK button sends this
     * list back.
     */
    private ArrayList<PaxExtraInfo> extraInfos;

    /**
     * Stores every input in the arguments Bundle rather than in fields, so onCreateDialog reads
     * them from the arguments; cabin and selectedCabinCodes are used only in cabin mode, the rest
     * only in passenger mode.
     */
    public static PaxCabinDialog newInstance(String mode, ArrayList<PaxTypeObject> paxTypes, int adultCount, int maxTravelers,
                                             ArrayList<PaxExtraInfo> extraInfos, CabinClassObject cabin, ArrayList<String> selectedCabinCodes) {
        Bundle arguments = new Bundle();
        arguments.putString("mode", mode);
        arguments.putParcelableArrayList("paxTypes", paxTypes);
        arguments.putInt("adultCount", adultCount);
        arguments.putInt("maxTravelers", maxTravelers);
        arguments.putParcelableArrayList("extraInfos", extraInfos);
        arguments.putParcelable("cabin", cabin);
        arguments.putStringArrayList("cabinCodes", selectedCabinCodes);
        PaxCabinDialog dialog = new PaxCabinDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // One vertical container with 16dp padding on every side holds either the passenger rows
        // and check boxes or the cabin radio group.
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dpToPx(16, getActivity());
        content.setPadding(padding, padding, padding, padding);
        builder.setView(content);
        // Any mode other than exactly "CABIN_SELECTION", including null, builds the passenger
        // view.
        if ("CABIN_SELECTION".equals(arguments.getString("mode"))) {
            builder.setTitle(LocalizedStrings.getString("tx_merci_deals_cabin_class", getActivity()));
            // Cabin mode sets no OK button, because tapping a cabin delivers it and closes the
            // dialog at once.
            addCabins(content, arguments.<CabinClassObject>getParcelable("cabin"), arguments.getStringArrayList("cabinCodes"));
        } else {
            builder.setTitle(LocalizedStrings.getString("tx_merci_text_booking_passenger", getActivity()));
            paxTypes = (ArrayList<PaxTypeObject>) ViewUtils.copyList(arguments.<PaxTypeObject>getParcelableArrayList("paxTypes"));
            extraInfos = (ArrayList<PaxExtraInfo>) ViewUtils.copyList(arguments.<PaxExtraInfo>getParcelableArrayList("extraInfos"));
            for (PaxTypeObject pax : paxTypes) {
                // The adult minimum and the traveller maximum are the same for every row; the
                // minus listener applies the minimum only to the "ADT" row.
                addPaxRow(content, pax, arguments.getInt("adultCount"), arguments.getInt("maxTravelers"));
            }
            for (final PaxExtraInfo info : extraInfos) {
                CheckBox box = new CheckBox(getActivity());
                box.setText(info.getInfoMsgString());
                box.setChecked(info.isSelected());
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        info.setSelected(isChecked);
                    }
                });
                content.addView(box);
            }
            // The lists are sent only on OK; closing the dialog any other way delivers nothing.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent result = new Intent();
                    result.putParcelableArrayListExtra("PAX_TYPE_OBJECT", paxTypes);
                    result.putParcelableArrayListExtra("PAX_EXTRA_INFO_OBJ", extraInfos);
                    deliver(result);
                }
            });
        }
        return builder.create();
    }

    private void addPaxRow(LinearLayout content, final PaxTypeObject pax, final int minAdults, final int maxTravelers) {
        LinearLayout row = new LinearLayout(getActivity());
        // Tags the row with its passenger type code.
        row.setTag(pax.getPaxType());
        TextView label = new TextView(getActivity());
        label.setText(ViewUtils.getPaxTypeLabel(pax.getPaxType()));
        label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final Button minus = new Button(getActivity());
        minus.setText("-");
        final TextView count = new TextView(getActivity());
        count.setText(pax.getPaxTypeCount());
        final Button plus = new Button(getActivity());
        plus.setText("+");
        // Disabled types get a greyed plus; the listener also checks isDisabled, so the count can
        // never rise from a click.
        plus.setEnabled(!pax.isDisabled());
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = ViewUtils.toInt(pax.getPaxTypeCount());
                // Only adults have a floor above zero; for example, with minAdults 1 and an adult
                // count of 1, minus does nothing.
                int min = "ADT".equals(pax.getPaxType()) ? minAdults : 0;
                if (value > min) {
                    // The count is kept as a String, so it is parsed, lowered and written back,
                    // then the label is refreshed from the stored value.
                    pax.setPaxTypeCount(String.valueOf(value - 1));
                    count.setText(pax.getPaxTypeCount());
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the total of all rows, not this row's own count, with the maximum; for
                // example, with maxTravelers 9 and 2 adults plus 7 children, no row can grow until
                // some row is lowered.
                if (!pax.isDisabled() && ViewUtils.countPassengers(paxTypes) < maxTravelers) {
                    pax.setPaxTypeCount(String.valueOf(ViewUtils.toInt(pax.getPaxTypeCount()) + 1));
                    count.setText(pax.getPaxTypeCount());
                }
            }
        });
        row.addView(label);
        row.addView(minus);
        row.addView(count);
        row.addView(plus);
        content.addView(row);
    }

    private void addCabins(LinearLayout content, CabinClassObject selected, ArrayList<String> dealCodes) {
        String language = AppController.languageCode;
        // When the "showCabinClass" string counts as true the cabin class list is shown, otherwise
        // the fare family list; both are for the current app language.
        String list = ViewUtils.isTrue(LocalizedStrings.getString("showCabinClass", getActivity()))
                ? SessionStore.getCabinClasses(language, getActivity()) : SessionStore.getFareFamilies(language, getActivity());
        RadioGroup group = new RadioGroup(getActivity());
        for (final CabinClassObject cabin : JsonParser.parseCabinClasses(list)) {
            // A null or empty code list means no filter; for example, with dealCodes ["Y"], only
            // the cabin coded "Y" is listed.
            if (dealCodes != null && !dealCodes.isEmpty() && !dealCodes.contains(cabin.getCabinCode())) {
                continue;
            }
            RadioButton button = new RadioButton(getActivity());
            button.setText(cabin.getCabinClassName());
            button.setTag(cabin.getCabinCode());
            // Pre-checks the button whose code matches the cabin passed in; with no cabin passed
            // in, none is checked.
            button.setChecked(selected != null && cabin.getCabinCode().equals(selected.getCabinCode()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent result = new Intent();
                    result.putExtra("CABIN_CLASS_OBJ", cabin);
                    // The tapped cabin is delivered before the dialog closes.
                    deliver(result);
                    dismiss();
                }
            });
            group.addView(button);
        }
        content.addView(group);
    }

    private void deliver(Intent result) {
        // Without a target fragment, the result is dropped.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
        }
    }
}
