/*
 * Observes the HTTP reply to a preset-name request for one channel and mode. Code 0 applies the
 * name to the preset through setPresetProperty, using the dialog's typed text or, when that is
 * empty, its hint. Code -429 and any other unlisted code show a toast and close the loading
 * dialog, and -401 does nothing here.
 */
package dormetro.iotviewapp.main.stream.activity

import android.text.TextUtils

import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

import talteto.iotview.com.ui.DialogInput

internal class PresetNameObserver(
    private val act: StreamAct,
    private val input: DialogInput,
    private val channel: Int,
    private val mode: Int
) :
    HttpObserver(act, true) {
    override fun shouldShowErrorToast(): Boolean {
        UtilToast.show(act.getString(R.string.http_code_other_1))
        act.dismissLoadingDialog()
        return false
    }

    override fun onNext(httpBody: HttpBody) {
        // The base handling runs before the code is inspected.
        super.onNext(httpBody)
        when (httpBody.code) {
            -429 -> {
                UtilToast.show(act.getString(R.string.http_code_429))
                act.dismissLoadingDialog()
            }
            -401 -> {
            }
            // The loading dialog is not dismissed on this path; only the failure branches close it
            // here.
            0 -> {
                val message =
                    if (TextUtils.isEmpty(input.getInput())) input.getHintText() else input.getInput()
                act.setPresetProperty(channel, message!!, true, false, mode)
            }
            else -> {
                UtilToast.show(act.getString(R.string.http_code_other_1))
                act.dismissLoadingDialog()
            }
        }
    }
}
