/*
 * Provides fixed labels and preview texts for phone number fields. Each one is an object with a
 * render function, paired with a lambda property that calls it. Because the lambdas live on a
 * singleton object, callers passing them as slot content reuse the same instance on every
 * recomposition. The three field labels carry test tags built from LocalTestTagPrefix, so tests
 * can find them under whatever prefix the surrounding composition provides. The supporting and
 * preview texts carry no tag.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix

internal object PhoneNumberFieldSingletons {

    val countryCodeLabel: @Composable () -> Unit = {
        CountryCodeLabel.render()
    }
    object CountryCodeLabel {
        @Composable
        fun render() {
            // The test tag is the LocalTestTagPrefix prefix plus a fixed suffix. For example, with
            // prefix "form_" the tag becomes "form_countrycode".
            Text(
                "Country code",
                modifier = Modifier.testTag(LocalTestTagPrefix.current + "countrycode")
            )
        }
    }

    val phoneLabel: @Composable () -> Unit = {
        PhoneLabel.render()
    }
    object PhoneLabel {
        @Composable
        fun render() {
            Text(
                "Phone",
                modifier = Modifier.testTag(LocalTestTagPrefix.current + "phone")
            )
        }
    }

    /**
     * The tag suffix here is "extension", not the shorter label word, so tests must look up the
     * prefix plus "extension".
     */
    val extLabel: @Composable () -> Unit = {
        ExtLabel.render()
    }
    object ExtLabel {
        @Composable
        fun render() {
            Text(
                "Ext. (optional)",
                modifier = Modifier.testTag(LocalTestTagPrefix.current + "extension")
            )
        }
    }

    val supportingText: @Composable () -> Unit = {
        SupportingText.render()
    }
    object SupportingText {
        @Composable
        fun render() {
            Text("supporting text")
        }
    }

    val internationalPhonePreview: @Composable () -> Unit = {
        InternationalPhonePreview.render()
    }
    object InternationalPhonePreview {
        @Composable
        fun render() {
            Text("PreviewInternationalPhone")
        }
    }

    val domesticPhonePreview: @Composable () -> Unit = {
        DomesticPhonePreview.render()
    }
    object DomesticPhonePreview {
        @Composable
        fun render() {
            Text("PreviewDomesticPhone")
        }
    }

    /**
     * Shows the same text as SupportingText, but through a separate object and lambda.
     */
    val supportingTextPreview: @Composable () -> Unit = {
        SupportingTextPreview.render()
    }
    object SupportingTextPreview {
        @Composable
        fun render() {
            Text("supporting text")
        }
    }
}
