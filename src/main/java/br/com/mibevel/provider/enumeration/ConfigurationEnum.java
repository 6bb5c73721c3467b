/*
 * Names the configuration keys that the server sends as numeric string codes, which Gson turns
 * into these constants through each @SerializedName value. The constants carry no fields or
 * methods, so the code lives only in the annotation: Gson reads and writes that string, never the
 * constant name or its ordinal. Codes are unique but neither contiguous nor in declaration order.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum ConfigurationEnum {

    /**
     * Holds the only negative code, "-1". Because it is declared first, each constant up to code
     * 27 has an ordinal one above its code; for example, code "1" has ordinal 2.
     */
    @SerializedName(value = "-1") MIBEVEL_SCOPE,

    /**
     * Code "0". With Gson's default enum handling, a code that matches no constant deserializes to
     * null, not to this constant.
     */
    @SerializedName(value = "0") NAO_ENCONTRADO,

    @SerializedName(value = "1") bankSlipSuccessMessage,

    @SerializedName(value = "2") creditCardSuccessMessage,

    @SerializedName(value = "3") homePaymentSuccessMessage,

    @SerializedName(value = "4") cartName,

    @SerializedName(value = "5") storesMapName,


    @SerializedName(value = "6") aboutName,

    @SerializedName(value = "7") categoriesName,

    @SerializedName(value = "8") shoppingListName,

    @SerializedName(value = "9") favoritesName,

    @SerializedName(value = "10") polishopMagazineName,

    @SerializedName(value = "11") homeName,

    @SerializedName(value = "12") configurationsName,

    @SerializedName(value = "13") attendanceName,

    @SerializedName(value = "14") polishopTVName,

    @SerializedName(value = "15") giftCardName,

    @SerializedName(value = "16") loadingName,

    @SerializedName(value = "17") hasFavorite,

    @SerializedName(value = "18") @Deprecated hasShoppingList,

    @SerializedName(value = "19") hasDiscountFlag,

    @SerializedName(value = "20") locale,

    @SerializedName(value = "21") hasFacebookLogin,

    @SerializedName(value = "22") hasPinLogin,

    @SerializedName(value = "23") hasForgetPassword,

    @SerializedName(value = "24") hasPinConfirmation,

    @SerializedName(value = "25") hasDocument,

    @SerializedName(value = "26") hasFacet,

    @SerializedName(value = "27") stateCombo,

    /**
     * Code 28 has no constant, so from here ordinals stop tracking codes: displayType has code 29
     * and ordinal 29, and later gaps such as 31 to 37 widen the difference.
     */
    @SerializedName(value = "29") displayType,

    @SerializedName(value = "30") orderBy,

    @SerializedName(value = "38") hasTwoCards,

    @SerializedName(value = "39") pushwooshKey,

    @SerializedName(value = "40") bankSlipSuccessMessageWithNoBarCode,

    @SerializedName(value = "41") defaultDeliveryName,

    @SerializedName(value = "46") facebookId,

    @SerializedName(value = "47") googleAnalyticsId,

    @SerializedName(value = "48") flurry,

    @SerializedName(value = "50") minimunDiscount,

    @SerializedName(value = "51") map,

    @SerializedName(value = "53") hasRegionValidation,

    @SerializedName(value = "54") hasShowProductComplementName,

    @SerializedName(value = "55") buyButtonText,

    @SerializedName(value = "56") shouldHideBestInstallmentsInCheckout,

    @SerializedName(value = "57") hasWebviewCheckout,

    @SerializedName(value = "58") shouldShowTeleSalesLogin,

    @SerializedName(value = "59") postalCodeLenght,

    @SerializedName(value = "60") region,

    @SerializedName(value = "61") hasSmartCheckout,

    @SerializedName(value = "62") hasBuyInShelf,

    @SerializedName(value = "63") shareText,

    @SerializedName(value = "65") hasSelectQuantity,

    @SerializedName(value = "68") hasReferenceId,

    @SerializedName(value = "69") shouldShowComplementNameAtAutoComplete,

    @SerializedName(value = "70") shouldShowProductImageAtAutoComplete,

    /**
     * From here several constants start with a capital letter; Java naming has no effect on the
     * wire format, which depends only on the annotation value.
     */
    @SerializedName(value = "71") HideRatingAppPopUp,

    @SerializedName(value = "72") UserEmailPlaceholder,

    @SerializedName(value = "73") UseBarCodeScanner,

    @SerializedName(value = "74") ShoppingListType,

    @SerializedName(value = "75") HasStoreShoppingList,

    @SerializedName(value = "77") titlePlaceOrder,

    @SerializedName(value = "78") hideOrderTrackingPlaceOrder,

    @SerializedName(value = "81") HasAddEmployee,

    @SerializedName(value = "83") SalesChannelType,

    @SerializedName(value = "84") LogoHeader,

    @SerializedName(value = "86") SalesChannelLogo,

    @SerializedName(value = "88") mercadoPagoPublicKey,

    @SerializedName(value = "92") globalCooldown,

    @SerializedName(value = "93") storeDefaultStartCoordinate,

    @SerializedName(value = "94") sizeImageProduct,

    @SerializedName(value = "95") orderViewsInProdut,

    @SerializedName(value = "96") removeAutocompleteClientEmailOnCheckout,

    @SerializedName(value = "97") hideLoginButtonOnMainMenu,

    @SerializedName(value = "98") useAppIconAsProfileIcon,

    @SerializedName(value = "99") disableAppLocalization,

    /**
     * Code 101 is declared before 107 to 109, and codes 102 to 105 follow after 109, so iterating
     * values() does not visit codes in numeric order.
     */
    @SerializedName(value = "101") showSellerName,

    @SerializedName(value = "107") productVariationColorImages,

    @SerializedName(value = "108") hideNotifyMe,

    @SerializedName(value = "109") shouldShowProductRatingOverall,

    @SerializedName(value = "102") appsFlyerKey,

    @SerializedName(value = "103") shouldHideInstallmentsInCheckout,

    @SerializedName(value = "104") shouldHideFreightInCart,

    @SerializedName(value = "105") shouldShowWeightInCart,

    @SerializedName(value = "110") disableGiftCard,

    @SerializedName(value = "111") shouldShowSearchInNavbar,

    @SerializedName(value = "116") customNavigationMenu,

    @SerializedName(value = "118") advertisementsBanner,

    @SerializedName(value = "122") hasEan,

    @SerializedName(value = "123") shouldShowRating,

    @SerializedName(value = "125") hasBillet,

    @SerializedName(value = "131") ShippingTitle,

    @SerializedName(value = "133") hasGoogleLogin,

    @SerializedName(value = "134") hasSerasaExperian,

    @SerializedName(value = "138") AdjustSdkConfiguration,

    @SerializedName(value = "140") customProductReferenceIdText,

    @SerializedName(value = "141") openCartAfterAddProductToCart,

    /**
     * The last constant needs no semicolon only because the enum declares no fields or methods;
     * adding any of them requires a ';' after this constant.
     */
    @SerializedName(value = "143") canShowSingleVariation

}
