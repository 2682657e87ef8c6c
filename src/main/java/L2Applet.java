import com.brinenia.regexp.RegExpSymbol;
import com.brinenia.regexp.RegularExpression;
import com.brinenia.regexp.Set;
import com.brinenia.regexp.StateMachine;
import com.brinenia.regexp.Transition;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.Vector;

/**
 * Applet that builds a state machine from a regular expression and tests strings against it.
 */
public class L2Applet extends Applet implements ActionListener {

  // Member Variables
  TextField           m_langIn = new TextField();
  TextField           m_matchIn = new TextField();
  TextArea            m_out = new TextArea();

  Button              m_setLang = new Button("Set Language");
  Button              m_tryMatch = new Button("Test String");
  Button              m_showMachine = new Button("Show Machine");
  Button              m_nonDeterminize = new Button("Remove Non-Deterministic Group");

  Label               m_langDesc = new Label();
  /**
   * These defaults are replaced by doCreate during init, before any button can fire.
   */
  RegularExpression   m_regularExpression = new RegularExpression();
  StateMachine        m_machine = new StateMachine();


  /**
   * Initialize the applet
   */
  public void init() {
    super.init();

    // Setup the layout
    setLayout(new BorderLayout());
    setSize(426,266);

    // Some temporary panels
    Panel p1 = new Panel();
    p1.setLayout(new BorderLayout());
    p1.add(m_langIn, BorderLayout.CENTER);
    p1.add(m_setLang, BorderLayout.EAST);

    Panel p2 = new Panel();
    p2.setLayout(new BorderLayout());
    p2.add(m_matchIn, BorderLayout.CENTER);
    p2.add(m_tryMatch, BorderLayout.EAST);

    Panel p3 = new Panel();
    p3.setLayout(new BorderLayout());
    p3.add(m_langDesc, BorderLayout.CENTER);
    p3.add(m_showMachine, BorderLayout.EAST);

    // Setup the top panel
    Panel p4 = new Panel();
    p4.setLayout(new GridLayout(4,1));
    p4.add(p1);
    p4.add(p2);
    p4.add(p3);
    p4.add(m_nonDeterminize);
    add(p4, BorderLayout.NORTH);

    // Setup the center text output window
    add(m_out, BorderLayout.CENTER);

    // Initialize the random number generator
    Random rnd = new Random(System.currentTimeMillis());

    // build the default machine
    doCreate();

    // Attach the event handlers
    m_setLang.addActionListener(this);
    m_tryMatch.addActionListener(this);
    m_showMachine.addActionListener(this);
    m_nonDeterminize.addActionListener(this);
  }

  /**
   * Message handler for the applet.
   * @param e Action Event
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if(obj == m_setLang) {
      doCreate();
      m_matchIn.requestFocus();
    } else if(obj == m_tryMatch) {
      doTest();
      // Selecting the whole text lets the next typed string replace the one just tested.
      m_matchIn.setSelectionStart(0);
      m_matchIn.setSelectionEnd(m_matchIn.getText().length());
      m_matchIn.requestFocus();
    } else if(obj == m_showMachine) {
      doDisplay();
    } else if(obj == m_nonDeterminize) {
      doMakeDeterministic();
    }
  }

  /**
   * Generate the state machine for the given regular expression
   */
  public void doCreate() {

    // Reset the text ouput
    m_out.setText("");

    // Set the new regular expression
    m_regularExpression = new RegularExpression();
    m_regularExpression.setRegularExpression(m_langIn.getText());

    // Update our display
    m_langDesc.setText(m_regularExpression.getLanguageDescription());
    // The layout is marked invalid because the label text may have changed length.
    invalidate();

    // Generate the machine...
    m_out.append("Building machine...");
    m_machine = m_regularExpression.generateStateMachine();
    m_out.append(" done.\n");

    // Print the state machine
    m_out.append("\n");
    // This shows the machine as generated, before any of the cleanup steps below.
    doDisplay();

    // Clean up the machine

    m_out.append("Removing null transitions...");
    // Cleanup runs in this fixed order. doMakeDeterministic repeats the last three steps in the
    // same order after each change.
    m_machine.removeNullTransitions();
    m_out.append(" done.\n");

    m_out.append("Removing unreachable states...");
    m_machine.removeUnreachableStates();
    m_out.append(" done.\n");

    m_out.append("Removing equivalent states...");
    // Each pass that returns true prints "again" and runs another pass. The loop stops only when a
    // pass returns false.
    while (m_machine.removeEquivalentStates()) {
      m_out.append(" again.\n");
      m_out.append("Removing equivalent states...");
    }
    m_out.append(" done.\n");

    m_out.append("Join similar states...");
    while (m_machine.joinSimilarStates()) {
      m_out.append(" again.\n");
      m_out.append("Join similar states...");
    }
    m_out.append(" done.\n");

    // Compute the number of non-deterministic groups

    m_out.append("Checking non-determinism...");
    int ndcount = m_machine.getNondeterministicGroups().getSize();
    m_out.append(" done.\n");
    if (ndcount==0) {
      m_out.append("Machine is deterministic (excluding wildcards).\n");
    } else {
      m_out.append("Machine has " + ndcount + " non-deterministic groups.\n");
    }

    m_out.append("\n");
  }

  /**
   * Check the given string to see if it is accepted by the state machine.
   */
  public void doTest() {

    // Initialize the configuration
    Vector list = new Vector();
    // The starting value matters for an empty input string, because then no symbols are processed
    // and this result is reported as it is.
    boolean accepts = m_machine.initializeConfiguration(list);

    String tempStr = m_matchIn.getText();

    // Try to process it
    for (int i=0; i<tempStr.length(); i++) {
      RegExpSymbol symbol = new RegExpSymbol(tempStr.charAt(i));
      // Each symbol overwrites accepts, so only the result after the last character decides the
      // outcome.
      accepts = m_machine.processConfigurations(list, symbol,true);
    }
    if (accepts) {
      m_out.append("L accepts \"" + tempStr + "\".\n");
      m_out.append("\n");
    } else {
      m_out.append("L does not accept \"" + tempStr + "\".\n");
      m_out.append("\n");
    }
  }

  /**
   * Sends the output of the machine's printMachine(...) function to the output TextArea
   */
  public void doDisplay() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The printed machine is captured in memory and decoded with the platform default charset.
    m_machine.printMachine(new PrintStream(baos));
    m_out.append(baos.toString());
    m_out.append("\n");
  }

  /**
   * Removes a single non-determinism from the machine.
   * Removes unreachable states and removes equivalent states.
   */
  public void doMakeDeterministic() {
    // Get the groups
    m_out.append("Getting groups...");
    Set groups = m_machine.getNondeterministicGroups();
    m_out.append(" done\n");

    if (groups.getSize()>0) {

      // Remove the non-determinism from the machine
      Transition t = (Transition) groups.elementAt(0);
      m_out.append("Removing non-determinism for state " + t.getStartState().getID() + "" +
                   " and symbol '" + t.getSymbol().getLanguageDescription() + "'...");
      m_machine.removeNondeterminism(t.getStartState(), t.getSymbol());
      m_out.append(" done\n");

      m_out.append("Removing unreachable states...");
      m_machine.removeUnreachableStates();
      m_out.append(" done.\n");

      m_out.append("Removing equivalent states...");
      while (m_machine.removeEquivalentStates()) {
        m_out.append(" again.\n");
        m_out.append("Removing equivalent states...");
      }
      m_out.append(" done.\n");

      m_out.append("Join similar states...");
      while (m_machine.joinSimilarStates()) {
        m_out.append(" again.\n");
        m_out.append("Join similar states...");
      }
      m_out.append(" done.\n");

      m_out.append("Checking for non-deterministic groups...");
      int ndcount = m_machine.getNondeterministicGroups().getSize();
      m_out.append(" done\n");
      if (ndcount==0) {
        m_out.append("Machine is now deterministic (excluding wildcards).\n");
      } else {
        m_out.append("Machine has " + ndcount + " non-deterministic groups.\n");
      }
    } else {
      m_out.append("Machine is already deterministic (excluding wildcards).\n");
    }
  }
}
