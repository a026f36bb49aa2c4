/*
 * Carries a show or hide request; default -1 is neither HIDE nor SHOW.
 */
package lib.base.business.bus

/**
 * @description 分享页面悬浮按钮
 */
class SignUpFloatingViewEvent constructor(
    var status: Int = -1,
){
   companion object{
       const val HIDE = 0
       const val SHOW = 1
   }
}
