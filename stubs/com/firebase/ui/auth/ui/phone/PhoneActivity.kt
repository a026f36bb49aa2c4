// Stand-in for FirebaseUI's phone sign-in screen (com.firebase.ui.auth.ui.phone): FirebaseUI and its
// SMS service can't be had here. The screen asks for the phone number and signs that number in to the
// Firebase Auth stand-in (no code is sent); it answers RESULT_OK once signed in. It needs an
// <activity> entry in the manifest.
package com.firebase.ui.auth.ui.phone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.firebase.ui.auth.data.model.FlowParameters
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth

class PhoneActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val phone = EditText(this).apply { hint = "Phone number"; inputType = InputType.TYPE_CLASS_PHONE }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(phone)
            addView(Button(context).apply {
                text = "Verify"
                setOnClickListener {
                    val typed = phone.text.toString().filter { it.isDigit() || it == '+' }
                    if (typed.isNotEmpty()) {
                        FirebaseAuth.getInstance().signInWithCredential(AuthCredential("phone", "phone:$typed"))
                            .addOnCompleteListener(this@PhoneActivity) {
                                setResult(if (it.isSuccessful) RESULT_OK else RESULT_CANCELED)
                                finish()
                            }
                    }
                }
            })
        })
    }

    companion object {
        @JvmStatic fun createIntent(context: Context, flowParams: FlowParameters, params: Bundle): Intent =
            Intent(context, PhoneActivity::class.java)
    }
}
