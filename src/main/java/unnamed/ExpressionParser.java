/*
 * Holds the state for an expression evaluator. It has operand and operator stacks, each created
 * with a bound of 20, and the operator symbols. A table gives '<', '>', '=' or 'E' for each pair
 * of those symbols. It also keeps the expression text with a cursor and an end position.
 */
package unnamed;

// ===================== Expression evaluator =====================

public final class ExpressionParser {
    public GameEngine owner;

    BoundedStack operandStack = new BoundedStack(20);
    BoundedStack operatorStack = new BoundedStack(20);

    // operator symbols
    final String operators = "><=&|!()#";

    // precedence map for operators; rows and columns follow the order of the operator symbols
    final byte[][] precedence =
   	/*  >   <   =   &   |   !   (   )   # */
   	{{'>','>','>','>','>','<','<','>','>'}, // >
   	 {'>','>','>','>','>','<','<','>','>'}, // <
   	 {'<','<','>','<','<','<','<','>','>'}, // =
   	 {'<','<','>','>','>','<','<','>','>'}, // &
   	 {'<','<','>','>','>','<','<','>','>'}, // |
   	 {'>','>','>','>','>','>','<','>','>'}, // !
   	 {'<','<','<','<','<','<','<','=','E'}, // (
   	 {'>','>','>','>','>','>','E','>','>'}, // )
   	 {'<','<','<','<','<','<','<','E','='}  // #
   	 };

   	String expression;
   	int cursor;

   	int end;

	public ExpressionParser() {

	}

	/**
	 * owner is the only field this constructor sets; the no-argument form leaves it null.
	 */
	public ExpressionParser(GameEngine owner) {
		this.owner = owner;
	}
}
