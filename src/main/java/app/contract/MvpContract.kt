package app.contract

import mvp.IModel
import mvp.PageView

/** The contract of pages whose view and model need nothing beyond the base ones. */
interface MvpContract {
    interface ContractView : PageView

    interface ContractModel : IModel
}
