/*
 * Shows one boarding pass image with a passenger name. newInstance stores both strings in the
 * fragment's arguments Bundle. onCreateView inflates the layout, binds the two views, and then
 * reads the values back. The image string is Base64-decoded to bytes, and those bytes are decoded
 * to a Bitmap that is set on the ImageView.
 */
package com.dalrotia.merci.app.ui

import android.app.Fragment
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalrotia.merci.app.R
import java.io.ByteArrayInputStream

/**
 * A simple [Fragment] subclass.
 */
class BoardingPassFragment : Fragment() {

    private lateinit var bpImage: ImageView
    private lateinit var bpPaxName: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val layout: View = inflater.inflate(R.layout.fragment_boarding_pass, container, false)
        bindViews(layout)

        // Both values must be non-empty; if either is null or empty, the views keep what the
        // layout defines.
        if (arguments != null) {
            if (!TextUtils.isEmpty(arguments.getString(BP_DATA)) &&
                    !TextUtils.isEmpty(arguments.getString(BP_PAX_NAME))) {
                val bp = arguments.getString(BP_DATA)
                generateQRCode(bp!!)
                bpPaxName.text = arguments.getString(BP_PAX_NAME)
            }
        }
        return layout
    }

    private fun bindViews(view: View) {
        // The !! makes a missing view id fail here at once with an exception.
        bpImage = view.findViewById(R.id.bpImage)!!
        bpPaxName = view.findViewById(R.id.bpPaxName)!!
    }

    private fun generateQRCode(bp: String) {
        val encodedBP = bp.toByteArray()
        // Base64.DEFAULT accepts line breaks in the input; malformed Base64 throws
        // IllegalArgumentException.
        val decodedBP = Base64.decode(encodedBP, Base64.DEFAULT)
        val bais = ByteArrayInputStream(decodedBP)
        // This returns null when the bytes are not a decodable image, and the ImageView is then
        // cleared.
        val decodedByte = BitmapFactory.decodeStream(bais)
        bpImage.setImageBitmap(decodedByte)
    }

    companion object {

        private const val BP_DATA = "BP_DATA"
        private const val BP_PAX_NAME = "BP_PAX_NAME"

        /**
         * Either argument may be null; onCreateView then leaves the views unfilled.
         */
        fun newInstance(bpData: String?, bpPaxName: String?): BoardingPassFragment {
            val bundle = Bundle()
            bundle.putString(BP_DATA, bpData)
            bundle.putString(BP_PAX_NAME, bpPaxName)
            val bpFragment = BoardingPassFragment()
            bpFragment.arguments = bundle
            return bpFragment
        }
    }
}
