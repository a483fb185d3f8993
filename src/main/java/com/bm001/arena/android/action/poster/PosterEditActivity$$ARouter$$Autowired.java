/*
 * Copies the launch intent's extras into the public fields of the PosterEditActivity passed to
 * inject, so the fields hold the caller's values before they are read. Boolean and int extras fall
 * back to the field's current value when the key is missing. String extras do the same, and also
 * keep the current value when the intent has no extras bundle at all. The three list fields are
 * assigned straight from getSerializableExtra, with no default.
 */
package com.bm001.arena.android.action.poster;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class PosterEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PosterEditActivity substitute = (PosterEditActivity)target;
    substitute.needUserInfo = substitute.getIntent().getBooleanExtra("needUserInfo", substitute.needUserInfo);
    // The null check on getExtras comes first because Bundle.getString with a default is only
    // reachable through a bundle; with no bundle the field keeps whatever the activity initialised
    // it to.
    substitute.userName = substitute.getIntent().getExtras() == null ? substitute.userName : substitute.getIntent().getExtras().getString("userName", substitute.userName);
    substitute.userPhone = substitute.getIntent().getExtras() == null ? substitute.userPhone : substitute.getIntent().getExtras().getString("userPhone", substitute.userPhone);
    substitute.userPhoto = substitute.getIntent().getExtras() == null ? substitute.userPhoto : substitute.getIntent().getExtras().getString("userPhoto", substitute.userPhoto);
    substitute.shopName = substitute.getIntent().getExtras() == null ? substitute.shopName : substitute.getIntent().getExtras().getString("shopName", substitute.shopName);
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("pageTitle", substitute.pageTitle);
    // Unlike the string fields, a missing "imageUrl" key overwrites the field with null rather
    // than keeping its current value; the cast assumes the caller put an ArrayList<String> under
    // this key.
    substitute.imageUrl = (ArrayList<String>)substitute.getIntent().getSerializableExtra("imageUrl");
    substitute.btnName = (ArrayList<String>)substitute.getIntent().getSerializableExtra("btnName");
    substitute.qrcode = substitute.getIntent().getExtras() == null ? substitute.qrcode : substitute.getIntent().getExtras().getString("qrcode", substitute.qrcode);
    substitute.needOneselfHandlerShare = substitute.getIntent().getBooleanExtra("needOneselfHandlerShare", substitute.needOneselfHandlerShare);
    substitute.clipBgPercent = substitute.getIntent().getIntExtra("clipBgPercent", substitute.clipBgPercent);
    substitute.headEditBg = substitute.getIntent().getExtras() == null ? substitute.headEditBg : substitute.getIntent().getExtras().getString("headEditBg", substitute.headEditBg);
    substitute.againCreateQrcodeUrl = substitute.getIntent().getExtras() == null ? substitute.againCreateQrcodeUrl : substitute.getIntent().getExtras().getString("againCreateQrcodeUrl", substitute.againCreateQrcodeUrl);
    substitute.shareTextList = (ArrayList<String>)substitute.getIntent().getSerializableExtra("shareTextList");
    substitute.needGallerySelectImage = substitute.getIntent().getBooleanExtra("needGallerySelectImage", substitute.needGallerySelectImage);
    substitute.clipWidth = substitute.getIntent().getIntExtra("clipWidth", substitute.clipWidth);
    substitute.clipHeight = substitute.getIntent().getIntExtra("clipHeight", substitute.clipHeight);
    substitute.rightBtnName = substitute.getIntent().getExtras() == null ? substitute.rightBtnName : substitute.getIntent().getExtras().getString("rightBtnName", substitute.rightBtnName);
    substitute.needUploadImage = substitute.getIntent().getBooleanExtra("needUploadImage", substitute.needUploadImage);
    substitute.needShare = substitute.getIntent().getBooleanExtra("needShare", substitute.needShare);
    substitute.startIndex = substitute.getIntent().getIntExtra("startIndex", substitute.startIndex);
  }
}
