// Filled by PrivacyActivity through evaluateJavascript once a page has loaded.
function fill(cls, text) {
  var els = document.getElementsByClassName(cls);
  for (var i = 0; i < els.length; i++) { els[i].textContent = text; }
}
function setOSVersion(v) { fill('os_version', v); }
function setAppVersion(v) { fill('app_version', v); }
function setPhoneModel(v) { fill('phone_model', v); }
function setPhoneBrand(v) { fill('phone_brand', v); }
function setSDKVersion(v) { fill('sdk_version', v); }
function setCompany(v) { fill('company', v); }
function textModify(v) { fill('app_name', v); }
function setVipContent(v) { fill('vip_content', v); }
function setNotice(v) { fill('notice', v); }
function setQQ(v) { fill('qq', v); }
