/*
 * Opens the contact, privacy policy and terms of use pages: each public method reads its URL from
 * a string resource and starts an ACTION_VIEW intent through the stored Context.
 */
package com.norbedor.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norbedor.R;

class LegalLinks {

  private final Context context;

  LegalLinks(Context context) {
    this.context = context;
  }

  /**
   * urlId must be a string resource id whose text parses as a URI.
   */
  private void openUrl(int urlId) {
    String urlWholeApp = context.getString(urlId);
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWholeApp));
    context.startActivity(intent);
  }

  public void openContactUrl() {
    openUrl(R.string.legal__contact_url);
  }

  public void openPrivacyPolicy() {
    openUrl(R.string.legal__privacy_policy_url);
  }

  public void openTermsOfUse() {
    openUrl(R.string.legal__terms_of_use_url);
  }
}
