/*
 * Contract for pushing a card's ESP script values into a scratch pad for one operation classifier,
 * matched through a sourced function's input aliases.
 */
package net.cytelin.affina.esp;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.datagathering.ScratchPad;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.operation.OperationExtension;

public interface EspAffinaUpdateService {
    
    public void updateAffinaEspScriptValues(SoftCard softCard,SourcedFunction sourcedFunction
                                            ,ScratchPad pad, OperationExtension classifier);
}
