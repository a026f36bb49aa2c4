package lib.component.user.page.address.bus

/** Posted when the address-coupon popup's button is pressed: the address page redeems its coupon. */
class AddressRedeemCouponEvent
